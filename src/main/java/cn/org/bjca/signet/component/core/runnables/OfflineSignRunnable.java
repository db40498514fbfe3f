/*
 * Runs entirely on the device, with no gateway call. It derives a key name from the caller's
 * algorithm and type, opens that key with the PIN, turns the text into bytes by data type, and
 * signs them. The Base64 signature and the certificate stored under the same key name go into
 * OFFLINE_SIGN_RESULT before success().
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import cn.org.bjca.signet.component.core.bean.results.OfflineSignResult;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

/**
 * Signs the caller's text on the device with the offline key opened by the PIN (HASH_DATA is a
 * Base64 digest, as online), and ends the flow with the signature and the offline certificate.
 */
public class OfflineSignRunnable extends SignetRunnable {

    /**
     * Holds the caller's arguments: the algorithm, sign type, data type and the text itself.
     */
    private final Bundle bundle;
    private final String pin;

    public OfflineSignRunnable(Context context, Handler handler, Bundle bundle, String pin) {
        super(context, handler);
        this.bundle = bundle;
        this.pin = pin;
    }

    @Override
    void execute() throws SignetApiException {
        String algorithm = bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
        // The third argument is true here, where PinVerifyRunnable and finishSigning pass false.
        String keyName = CalculateUtil.keyName(algorithm, bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE"), true);
        String msspID = msspID();
        // Any exception from verifiedUserKey stops the step here, before the data is read or
        // signed.
        PrivateKey key = CalculateUtil.verifiedUserKey(context, msspID, keyName, pin);
        String dataType = bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE");
        String data = bundle.getString("BUNDLE_KEY_OFFLINE_SIGN_TEXT");
        // "HASH_DATA" in any letter case means the text is a Base64 digest and is decoded. Any
        // other type, including null, signs the UTF-8 bytes of the text itself.
        byte[] text = "HASH_DATA".equalsIgnoreCase(dataType) ? Base64.decode(data, Base64.NO_WRAP)
                : data.getBytes(StandardCharsets.UTF_8);
        OfflineSignResult result = new OfflineSignResult();
        result.setSignatrue(Base64.encodeToString(CalculateUtil.sign(key, algorithm, dataType, text), Base64.NO_WRAP));
        // The certificate is read under the same key name plus "_CERT", so it matches the key that
        // signed.
        result.setSignCert(dao().getInfo(msspID, keyName + "_CERT"));
        SignetResultFactory.resultMap.put("OFFLINE_SIGN_RESULT", result);
        success();
    }
}
