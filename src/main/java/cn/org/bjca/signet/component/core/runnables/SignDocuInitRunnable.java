/*
 * Adds the document id and the caller's image to the token request. After the errCode check it
 * keeps the response as JSON under TEMP_SIGNDOC_INIT_RESULT for SignDocFinishRunnable, and posts
 * the next what-code instead of ending the flow.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.JsonUtil;

import java.util.Map;

/**
 * Fetches the digest of a document to sign, with the signature image to place on it (2118).
 */
public class SignDocuInitRunnable extends SignetRunnable {

    /**
     * Holds the caller's arguments. BUNDLE_KEY_DOCU_ID and BUNDLE_KEY_DOCU_IMAGE are read, and
     * each is null if absent.
     */
    private final Bundle bundle;

    public SignDocuInitRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler);
        this.bundle = bundle;
    }

    @Override
    void execute() throws SignetApiException {
        Map<String, Object> request = request();
        request.put("docuId", bundle.getString("BUNDLE_KEY_DOCU_ID"));
        request.put("image", bundle.getString("BUNDLE_KEY_DOCU_IMAGE"));
        UserSignDocuInitResponse response = post("m2/signdocuinit", request, UserSignDocuInitResponse.class);
        check(response.getErrCode(), response.getErrMsg());
        // Stored as JSON text, which SignDocFinishRunnable parses back as
        // UserSignDocuInitResponse.
        SignetResultFactory.tmpResult.put("TEMP_SIGNDOC_INIT_RESULT", JsonUtil.object2Json(response));
        next(2118, null);
    }
}
