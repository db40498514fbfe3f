/*
 * Picks the stored sign job, preferring TEMP_ADD_SIGN_RESULT over TEMP_SIGNINIT_RESULT, and signs
 * it through finishSigning, which throws before anything else if the gateway refuses. Only when
 * REQ_CODE in the result map equals "1050" does it then make an RSA and an SM2 key pair, send
 * their certificate parameters with the token, and save the keys with the PIN and the gateway's
 * result. success() ends the flow in both cases.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.ActiveUserRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveUserResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs the sign job that was fetched or added with the PIN the user gave, and ends the flow.
 * For offline certificates (1050) the job is the gateway's challenge, and once it is signed new
 * offline keys are made and certified.
 */
public class SignDataFinishRunnable extends SignetRunnable {

    /**
     * The PIN the user typed. It opens the signing key and is also passed when saving new offline
     * keys.
     */
    private final String pin;

    public SignDataFinishRunnable(Context context, String pin, Handler handler) {
        super(context, handler);
        this.pin = pin;
    }

    @Override
    void execute() throws SignetApiException {
        String json = SignetResultFactory.tmpResult.get("TEMP_ADD_SIGN_RESULT");
        // When TEMP_ADD_SIGN_RESULT is null, the JSON under TEMP_SIGNINIT_RESULT is parsed
        // instead. Both hold responses read through the same sign-job getters.
        UserSignInitResponse job = JsonUtil.json2Object(json != null ? json
                : SignetResultFactory.tmpResult.get("TEMP_SIGNINIT_RESULT"), UserSignInitResponse.class);
        finishSigning("m2/signdatafinish", job.getSignDataGroupId(), job.getSignDataInfos(), job.getAlgoPolicy(),
                job.getSignType(), job.getDataType(), pin);
        // REQ_CODE is compared with the string "1050" by equals, so only an equal String matches.
        if ("1050".equals(SignetResultFactory.resultMap.get("REQ_CODE"))) {
            Map<String, KeyPair> keys = new HashMap<String, KeyPair>();
            // Builds two pairs under the names that saveUserKeys receives: RSA with 2048 bits, and
            // SM2, whose size argument is 0.
            keys.put("_RSA_OFFLINE_SIGN", CalculateUtil.genKeyPair("RSA", 2048));
            keys.put("_SM2_OFFLINE_SIGN", CalculateUtil.genKeyPair("SM2", 0));
            ActiveUserRequest request = new ActiveUserRequest();
            request.setAccessToken(dao().getInfo(msspID(), "_TOKEN"));
            request.setCertParams(CalculateUtil.certParams(keys));
            ActiveUserResponse response = post("m2/reqofflinecert", request, ActiveUserResponse.class);
            check(response.getErrCode(), response.getErrMsg());
            // Keys are saved only after the gateway returns "0", so a refused request leaves no
            // new keys stored.
            CalculateUtil.saveUserKeys(context, msspID(), pin, keys, response.getUserActiveResult());
        }
        success();
    }
}
