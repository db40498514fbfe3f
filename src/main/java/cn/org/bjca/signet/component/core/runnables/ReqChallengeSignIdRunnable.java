/*
 * Asks the gateway for a challenge with the current token and saves the whole response as JSON
 * under TEMP_ADD_SIGN_RESULT, the key that SignDataFinishRunnable reads first, so the next signing
 * step signs this challenge.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.JsonUtil;

/**
 * Fetches a challenge to sign before offline certificates are issued (2118).
 */
public class ReqChallengeSignIdRunnable extends SignetRunnable {

    public ReqChallengeSignIdRunnable(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    void execute() throws SignetApiException {
        AddSignDataJobResponse response = post("m2/reqchallenge", request(), AddSignDataJobResponse.class);
        check(response.getErrCode(), response.getErrMsg());
        // Stored as JSON text because tmpResult is read back as strings. SignDataFinishRunnable
        // parses it as a UserSignInitResponse.
        SignetResultFactory.tmpResult.put("TEMP_ADD_SIGN_RESULT", JsonUtil.object2Json(response));
        next(2118, null);
    }
}
