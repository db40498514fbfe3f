/*
 * Requests one enterprise seal image, named by an image ID under an MSSP ID. Once the progress
 * dialog is closed, it hands the EnterpriseSealImg from EnterpriseSealImgFactory to
 * onGetEnterpriseSealImgResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;
import cn.org.bjca.signet.component.core.factory.EnterpriseSealImgFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class EnterpriseSealImgCallBack extends SignetBaseCallBack {

    private String msspID;
    private String imageID;
    /**
     * Fixed at 1060 for every instance, since no constructor changes it, unlike the callbacks that
     * choose a code per constructor.
     */
    private int requestCode = 1060;

    public EnterpriseSealImgCallBack(Context context, String msspID, String imageID) {
        super(context);
        this.msspID = msspID;
        this.imageID = imageID;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
        bundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        // The image ID goes under its own key next to the MSSP ID.
        bundle.putString("BUNDLE_KEY_IMAGEID", this.imageID);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        EnterpriseSealImg enterpriseSealImg = EnterpriseSealImgFactory.getInstance().createEnterpriseSealImgResult();
        onGetEnterpriseSealImgResult(enterpriseSealImg);
    }

    public abstract void onGetEnterpriseSealImgResult(EnterpriseSealImg enterpriseSealImg);

}
