/*
 * Sends the Base64 signature image with the token. Only after the gateway accepts does it write
 * the image to the user's _HANDWRITE_IMG and to SIGN_IMAGE in the result map, before success().
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.UpdateUserSealResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import java.util.Map;

/**
 * Sets the user's handwritten signature image on the gateway and keeps it, and ends the flow.
 */
public class UpdateUserSealRunnable extends SignetRunnable {

    /**
     * The image as Base64 text, sent and stored unchanged.
     */
    private final String sealBase64;

    public UpdateUserSealRunnable(Context context, Handler handler, String sealBase64) {
        super(context, handler);
        this.sealBase64 = sealBase64;
    }

    @Override
    void execute() throws SignetApiException {
        Map<String, Object> request = request();
        request.put("signImage", sealBase64);
        UpdateUserSealResponse response = post("m2/updateuserseal", request, UpdateUserSealResponse.class);
        check(response.getErrCode(), response.getErrMsg());
        // Done after check(), so an image the gateway refused is never kept locally.
        dao().updateInfo(msspID(), "_HANDWRITE_IMG", sealBase64);
        SignetResultFactory.resultMap.put("SIGN_IMAGE", sealBase64);
        success();
    }
}
