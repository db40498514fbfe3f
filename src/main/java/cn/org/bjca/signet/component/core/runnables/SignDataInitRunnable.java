/*
 * Asks the gateway to open the sign job named by signId, using the current token and the protocol
 * version "2.0" that finishSigning also sends. It stores the response JSON under
 * TEMP_SIGNINIT_RESULT, which SignDataFinishRunnable falls back to when no challenge is stored.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.JsonUtil;

/**
 * Fetches the sign job to sign (2118).
 */
public class SignDataInitRunnable extends SignetRunnable {

    /**
     * The caller's sign data group id.
     */
    private final String signId;

    public SignDataInitRunnable(Context context, Handler handler, String signId) {
        super(context, handler);
        this.signId = signId;
    }

    @Override
    void execute() throws SignetApiException {
        UserSignInitRequest request = new UserSignInitRequest();
        request.setAccessToken(dao().getInfo(msspID(), "_TOKEN"));
        request.setVersion("2.0");
        request.setSignDataGroupId(signId);
        UserSignInitResponse response = post("m2/signinit", request, UserSignInitResponse.class);
        check(response.getErrCode(), response.getErrMsg());
        // Saved only after the errCode check, so a failed init leaves any earlier entry under this
        // key untouched.
        SignetResultFactory.tmpResult.put("TEMP_SIGNINIT_RESULT", JsonUtil.object2Json(response));
        next(2118, null);
    }
}
