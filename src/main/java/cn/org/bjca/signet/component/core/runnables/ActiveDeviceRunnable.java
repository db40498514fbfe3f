package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.ActiveDeviceResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

import java.util.Map;

/**
 * Recovers a user on this device by name and id card (with the enterprise for an enterprise
 * user) and takes him into activation.
 */
public class ActiveDeviceRunnable extends SignetRunnable {

    private final Bundle bundle;

    public ActiveDeviceRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler);
        this.bundle = bundle;
    }

    @Override
    void execute() throws SignetApiException {
        Map<String, Object> request = deviceRequest();
        // A key missing from the bundle is sent as null.
        request.put("name", bundle.getString("BUNDLE_KEY_USER_NAME"));
        request.put("idCardNumber", bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
        request.put("cardType", bundle.getString("BUNDLE_KEY_CARD_TYPE"));
        // Sent on every call, so for a personal user it is null unless the bundle has it.
        request.put("enterOrg", bundle.getString("BUNDLE_KEY_ENTER_ORG"));
        // The response is not checked in this method. It reaches userFound as received.
        userFound(post("m2/activedevice", request, ActiveDeviceResponse.class));
    }
}
