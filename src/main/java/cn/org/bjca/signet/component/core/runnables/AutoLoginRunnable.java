/*
 * Makes two gateway calls in a fixed order. First comes a login with the app id, user id and
 * device info, and its access token is then used to ask for the key state. The token and signature
 * image from the first reply are written to the local database before the second call, so they
 * stay saved even if the state query fails.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

/**
 * Logs the current user in on this device: the access token and the signature image are kept,
 * the user and the state of his key go into the result map (2117).
 */
public class AutoLoginRunnable extends SignetRunnable {

    public AutoLoginRunnable(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    void execute() throws SignetApiException {
        String msspID = msspID();
        UserAutoLoginRequest loginRequest = new UserAutoLoginRequest();
        loginRequest.setAppId(ShareStoreUtil.getInfo(context, "APP_ID"));
        loginRequest.setMsspID(msspID);
        loginRequest.setDeviceInfo(AndroidUtil.getDeviceInfo(context));
        UserAutoLoginResponse loginResponse = post("m2/userlogin", loginRequest, UserAutoLoginResponse.class);
        check(loginResponse.getErrCode(), loginResponse.getErrMsg());
        // The row is keyed by the msspID read at the start, so the token and image go to the same
        // user the login was made for.
        dao().updateInfo(msspID, "_TOKEN", loginResponse.getAccessToken());
        dao().updateInfo(msspID, "_HANDWRITE_IMG", loginResponse.getSignImage());

        GetKeyStateRequest stateRequest = new GetKeyStateRequest();
        // Only the fresh token is set on the state request; it comes from the login reply, not
        // from the database.
        stateRequest.setAccessToken(loginResponse.getAccessToken());
        GetKeyStateResponse stateResponse = post("m2/getuserkeystate", stateRequest, GetKeyStateResponse.class);
        check(stateResponse.getErrCode(), stateResponse.getErrMsg());
        // These entries are written only after both check calls have returned, so a failure at
        // either call leaves no user or state in the shared map.
        SignetResultFactory.resultMap.put("USER_MSSPID", msspID);
        SignetResultFactory.resultMap.put("USER_STATE", stateResponse.getState());
        next(2117, null);
    }
}
