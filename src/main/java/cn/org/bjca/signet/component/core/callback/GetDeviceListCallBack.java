/*
 * Requests the list of devices bound to an MSSP ID with code 1065. On the result it closes the
 * progress dialog and passes the BindDeviceListResult from DeviceListFactory to onGetDeviceList.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.factory.DeviceListFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class GetDeviceListCallBack extends SignetBaseCallBack {

    private String msspID;

    @Deprecated
    public GetDeviceListCallBack(Context context, String msspID) {
        super(context);
        this.msspID = msspID;
    }

    @Override
    public final Bundle getBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("BUNDLE_KEY_REQ_CODE", 1065);
        mBundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        return mBundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        BindDeviceListResult result = DeviceListFactory.getInstance().createDeviceListResult();
        onGetDeviceList(result);
    }

    public abstract void onGetDeviceList(BindDeviceListResult result);

}
