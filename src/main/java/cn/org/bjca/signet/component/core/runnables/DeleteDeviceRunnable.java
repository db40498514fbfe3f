/*
 * Sends the current user's token and the chosen device id to the gateway and, once the gateway
 * accepts, ends the flow through the shared success path with no extra result entries.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.DeleteDeviceRequest;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

/**
 * Removes a device from the user's bound devices, and ends the flow.
 */
public class DeleteDeviceRunnable extends SignetRunnable {

    /**
     * Holds the caller's arguments. Only BUNDLE_KEY_DEVICE_ID is read, and a missing key sends a
     * null device id.
     */
    private final Bundle bundle;

    public DeleteDeviceRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler);
        this.bundle = bundle;
    }

    @Override
    void execute() throws SignetApiException {
        DeleteDeviceRequest request = new DeleteDeviceRequest(dao().getInfo(msspID(), "_TOKEN"));
        request.setDeviceID(bundle.getString("BUNDLE_KEY_DEVICE_ID"));
        MsspResponseBase response = post("m2/deletedevice", request, MsspResponseBase.class);
        // Any errCode other than "0" throws here, so success() is skipped and run() reports the
        // gateway's code instead.
        check(response.getErrCode(), response.getErrMsg());
        success();
    }
}
