/*
 * Reads the app policy that userFound stored and takes its first certificate policy to name the
 * key. verifiedUserKey is called only as a PIN check, and the key it returns is not kept. If it
 * returns, a new random IV is made and the PIN is encrypted with it, and both are written to the
 * user's row, so a throwing check writes nothing.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

/**
 * Turns fingerprint signing on: the PIN is checked against the user's first key of the app's
 * policy, then kept encrypted for the fingerprint (_FINGER_IV, _FINGER_ENC_RESULT).
 */
public class PinVerifyRunnable extends SignetRunnable {

    private final String msspID;
    private final String pin;

    public PinVerifyRunnable(Context context, Handler handler, String msspID, String pin) {
        super(context, handler);
        this.msspID = msspID;
        this.pin = pin;
    }

    @Override
    void execute() throws SignetApiException {
        AppPolicy policy = JsonUtil.json2Object(ShareStoreUtil.getInfo(context, "APP_POLICY"), AppPolicy.class);
        // An empty policy list throws IndexOutOfBoundsException here, which run() reports as
        // 0x12200000.
        CertPolicy first = policy.getCertPolicys().get(0);
        CalculateUtil.verifiedUserKey(context, msspID, CalculateUtil.keyName(first.getAlgoPolicy(), first.getSignType(), false), pin);
        // 16 random bytes give a 24-character Base64 string with NO_WRAP.
        String iv = Base64.encodeToString(CalculateUtil.randomBytes(16), Base64.NO_WRAP);
        // Each run makes a new IV, so the encrypted result must be rewritten with it. Both are
        // updated here, the IV first.
        dao().updateInfo(msspID, "_FINGER_IV", iv);
        dao().updateInfo(msspID, "_FINGER_ENC_RESULT", CalculateUtil.encryptWithIv(context, iv, pin));
        success();
    }
}
