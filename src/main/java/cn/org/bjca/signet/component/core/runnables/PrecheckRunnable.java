/*
 * Builds the pre-login request from the app id and device info and adds the activation code. It
 * leaves the rest to userFound, which checks the answer, records the found user as current and
 * posts the next what-code.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.ActiveDeviceResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

import java.util.Map;

/**
 * Checks an activation code with the gateway and takes the user it belongs to into activation.
 */
public class PrecheckRunnable extends SignetRunnable {

    private final Bundle bundle;

    public PrecheckRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler);
        this.bundle = bundle;
    }

    @Override
    void execute() throws SignetApiException {
        // No token is sent because no user is current yet; the gateway's answer supplies one.
        Map<String, Object> request = deviceRequest();
        request.put("activeCode", bundle.getString("BUNDLE_KEY_ACTIVE_CODE"));
        userFound(post("m2/precheck", request, ActiveDeviceResponse.class));
    }
}
