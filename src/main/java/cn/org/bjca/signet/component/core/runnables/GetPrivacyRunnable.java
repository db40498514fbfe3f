/*
 * Chooses between two pages by whether requestCode is in SignetCoreApiConfig.signDataReqSet. It
 * skips the network only for signing requests whose user already has _PRIVACY_READ_STATUS set to
 * "true". Otherwise it posts the protocol text from the gateway with the chosen what-code.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.GetAppConfigResponse;
import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

import java.util.Map;

/**
 * Fetches the privacy protocol to show (2026 before certificates are made, 2027 before signing);
 * a user who accepted it for signing goes straight on (2028).
 */
public class GetPrivacyRunnable extends SignetRunnable {

    private final int requestCode;
    /**
     * Passed in rather than read through msspID(), so the read-status lookup uses exactly this id.
     */
    private final String msspID;

    public GetPrivacyRunnable(Context context, Handler handler, int requestCode, String msspID) {
        super(context, handler);
        this.requestCode = requestCode;
        this.msspID = msspID;
    }

    @Override
    void execute() throws SignetApiException {
        boolean signData = SignetCoreApiConfig.signDataReqSet.contains(requestCode);
        // Example: a requestCode in the set with status "true" posts 2028 with no call. One in the
        // set with any other status fetches and posts 2027. One not in the set posts 2026 whatever
        // the status.
        if (signData && "true".equals(dao().getInfo(msspID, "_PRIVACY_READ_STATUS"))) {
            next(2028, null);
            return;
        }
        Map<String, Object> request = request();
        request.put("appId", ShareStoreUtil.getInfo(context, "APP_ID"));
        GetAppConfigResponse response = post("m2/getprivacy", request, GetAppConfigResponse.class);
        check(response.getErrCode(), response.getErrMsg());
        // The text is wrapped in a StringBuffer as the message object. A null config makes this
        // constructor throw NullPointerException, which run() reports as 0x12200000.
        next(signData ? 2027 : 2026, new StringBuffer(response.getAppConfig()));
    }
}
