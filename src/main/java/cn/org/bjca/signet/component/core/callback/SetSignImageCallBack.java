/*
 * Asks to set the signature image for an MSSP ID, using code 1010 for SET_HANDWRITING and 1013 for
 * any other SetSignImgType. After the progress dialog closes, it forwards the SignImageResult from
 * SetSignImageFactory to onSetSignImageResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.component.core.factory.SetSignImageFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class SetSignImageCallBack extends SignetBaseCallBack {

    private String msspID;

    private int requestCode;

    public SetSignImageCallBack(Context context, String msspID, SetSignImgType type) {
        super(context);
        this.msspID = msspID;
        // The code is fixed here, so any type other than SET_HANDWRITING, null included, always
        // yields 1013.
        this.requestCode = type == SetSignImgType.SET_HANDWRITING ? 1010 : 1013;
    }

    @Override
    public final Bundle getBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        mBundle.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
        return mBundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        SignImageResult result = SetSignImageFactory.getInstance().createSetSignImageResult();
        onSetSignImageResult(result);
    }

    public abstract void onSetSignImageResult(SignImageResult result);

}
