/*
 * Sends the bare token request built by request(), and after the errCode check puts the gateway's
 * device list under DEVICE_LIST before success() posts the closing what-code.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

/**
 * Fetches the devices bound to the user, and ends the flow.
 */
public class GetDeviceListRunnable extends SignetRunnable {

    public GetDeviceListRunnable(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    void execute() throws SignetApiException {
        // request() reads the token on each call, so it belongs to whichever user is stored as
        // CURRENT_MSSP_ID at that moment.
        BindDeviceListResult response = post("m2/getdevicelist", request(), BindDeviceListResult.class);
        check(response.getErrCode(), response.getErrMsg());
        SignetResultFactory.resultMap.put("DEVICE_LIST", response.getDeviceList());
        success();
    }
}
