/*
 * Runs without a logged-in user, so it posts only the app id rather than a token. It keeps the
 * returned configuration both in shared storage and in the temporary results, and then posts the
 * next what-code instead of ending the flow.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.GetAppConfigResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the app's OCR configuration (the id card types and the retry limit) (2024).
 */
public class GetOcrConfigRunnable extends SignetRunnable {

    public GetOcrConfigRunnable(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    void execute() throws SignetApiException {
        // Uses a plain map rather than request(), so no accessToken field is sent.
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("appId", ShareStoreUtil.getInfo(context, "APP_ID"));
        GetAppConfigResponse response = post("m2/getocrconfig", request, GetAppConfigResponse.class);
        check(response.getErrCode(), response.getErrMsg());
        // Stored persistently under OCR_CONFIG, and also in tmpResult for the step that follows.
        ShareStoreUtil.setInfo(context, "OCR_CONFIG", response.getAppConfig());
        SignetResultFactory.tmpResult.put("TEMP_OCR_CONFIG", response.getAppConfig());
        // Resets TEMP_OCR_CURRENT_TIME to the string "0" on every fetch, so a value left from an
        // earlier run does not carry over.
        SignetResultFactory.tmpResult.put("TEMP_OCR_CURRENT_TIME", "0");
        next(2024, null);
    }
}
