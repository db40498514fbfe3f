/*
 * Builds a request with code 1062 and an MSSP ID for the enterprise seal totals. On the result it
 * closes the progress dialog and forwards the EnterpriseSealTotalInfo from
 * EnterpriseSealTotalFactory to onEnterpriseSealTotal.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.factory.EnterpriseSealTotalFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class EnterpriseSealTotalCallBack extends SignetBaseCallBack {

    private String msspID;

    public EnterpriseSealTotalCallBack(Context context, String msspID) {
        super(context);
        this.msspID = msspID;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1062);
        bundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        EnterpriseSealTotalInfo totalInfo = EnterpriseSealTotalFactory.getInstance().createEnterpriseTotalInfo();
        onEnterpriseSealTotal(totalInfo);
    }

    public abstract void onEnterpriseSealTotal(EnterpriseSealTotalInfo totalInfo);

}
