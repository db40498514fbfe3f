/*
 * Puts an MSSP ID and a device ID into a device-removal request bundle. On the result it closes
 * the progress dialog, gets a SignetBaseResult from DeleteDeviceFactory and passes it to
 * onDeleteDevice.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.factory.DeleteDeviceFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class DeleteDeviceCallBack extends SignetBaseCallBack {

    private String msspID;
    private String deviceId;

    @Deprecated
    public DeleteDeviceCallBack(Context context, String msspID, String deviceId) {
        super(context);
        this.msspID = msspID;
        this.deviceId = deviceId;
    }

    @Override
    public final Bundle getBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("BUNDLE_KEY_REQ_CODE", 1066);
        mBundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        mBundle.putString("BUNDLE_KEY_DEVICE_ID", this.deviceId);
        return mBundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        SignetBaseResult result = DeleteDeviceFactory.getInstance().createDeleteDevice();
        onDeleteDevice(result);
    }

    public abstract void onDeleteDevice(SignetBaseResult result);

}
