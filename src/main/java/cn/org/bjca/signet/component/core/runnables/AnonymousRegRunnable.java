/*
 * A single request-and-reply step. The device-level request fields plus the two bundle values are
 * posted, and the reply, of the same type that device activation uses, goes to userFound.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.ActiveDeviceResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

import java.util.Map;

/**
 * Registers an anonymous user by the caller's user id and auth code and takes him into
 * activation.
 */
public class AnonymousRegRunnable extends SignetRunnable {

    private final Bundle bundle;

    public AnonymousRegRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler);
        this.bundle = bundle;
    }

    @Override
    void execute() throws SignetApiException {
        // deviceRequest supplies the common device fields; only the anonymous user id and auth
        // code are added here, and a bundle key that is absent gives null.
        Map<String, Object> request = deviceRequest();
        request.put("userId", bundle.getString("BUNDLE_KEY_ANONYMOUS_ID"));
        request.put("authCode", bundle.getString("BUNDLE_KEY_ANONYMOUS_AUTHCODE"));
        // There is no check call here; the reply goes straight to userFound, the same handler that
        // ActiveDeviceRunnable uses.
        userFound(post("m2/anonymousreg", request, ActiveDeviceResponse.class));
    }
}
