/*
 * Asks for enterprise seal base information for one MSSP ID. getBundle sends request code 1061,
 * and onSignetResult closes the progress dialog and forwards the EnterpriseSealBaseInfo from
 * EnterpriseSealBaseFactory to onGetEnterpriseSealBase.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;
import cn.org.bjca.signet.component.core.factory.EnterpriseSealBaseFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class EnterpriseSealBaseCallBack extends SignetBaseCallBack{

    private String msspID;
    public EnterpriseSealBaseCallBack(Context context, String msspID) {
        super(context);
        this.msspID = msspID;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1061);
        bundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);

        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        EnterpriseSealBaseInfo baseInfo = EnterpriseSealBaseFactory.getInstance().createEnterpriseSealBaseResult();
        onGetEnterpriseSealBase(baseInfo);
    }

    public abstract void onGetEnterpriseSealBase(EnterpriseSealBaseInfo baseInfo);





}
