/*
 * Static helpers over the Signet SDK and the security engine for reading the user's certificate,
 * its OpenID and name, and for switching fingerprint signing. Every Signet call goes through
 * getSignetInstance, which builds the instance from the stored appId and the doctor server URL.
 * The user is selected by the msspId held in LocalDataManager. Fingerprint-sign state lives only
 * in the stored "fingerSignOn" flag: alterFingerSignState compares it to the requested state,
 * answers at once when they match, and otherwise hands the change to SignetCoreApi, whose callback
 * updates the flag and then reports to the listener.
 */
package cn.org.bjca.sdk.core.manage;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.Logs;
import cn.org.bjca.sdk.core.v3.manage.LocalDataManager;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.SetFingerCallBack;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;

import java.util.Map;

public class SignetManager {

    /**
     * Always configures privacy mode and builds the instance from the application context, so an
     * Activity passed in is not handed to the Signet SDK.
     */
    public static SignetSDKInstance getSignetInstance(Context context) {
        SignetCoreApi.setShowPrivacyMode(context.getApplicationContext(), -1);
        String appId = LocalDataManager.getString("appId");
        String serverUrl = DoctorUrl.getInstance(context.getApplicationContext()).getXbyUrl();
        return SignetSDKInstance.getInstance(context.getApplicationContext(),
            appId, serverUrl);
    }

    public static String getCert(Context context) {
        return getCert(context, LocalDataManager.getString("msspId"),
            CertType.RSA_SIGN_CERT);
    }

    /**
     * Returns null without touching the SDK when msspId is empty; otherwise fetches every
     * certificate type in one call and picks the requested entry.
     */
    public static String getCert(Context context, String msspId, CertType certType) {
        if (TextUtils.isEmpty(msspId)) {
            return null;
        }
        SignetSDKInstance signetSDK = getSignetInstance(context);
        String cert = null;
        try {
            final Map<CertType, String> userCertMap = signetSDK.getUserCert(context, msspId, CertType.ALL_CERT);
            cert = userCertMap.get(certType);
            // A missing entry is only logged, so callers still receive null or an empty string.
            if (TextUtils.isEmpty(cert)){
                Logs.e("获取证书失败", new Error("msspId = "+msspId + "\n  cert = "
                    + cert));
            }
        } catch (RuntimeException e) {
            Logs.e("获取证书失败", e);
        }
        return cert;
    }

    /**
     * Initializes the engine before the empty check, so a null or empty cert still triggers init
     * but returns null.
     */
    public static String getOpenIdByCert(Context context, String cert) {
        WSecurityEnginePackage.init(context.getApplicationContext());
        if (TextUtils.isEmpty(cert)){
            return null;
        }
        String openId;
        try {
            byte[] bytes = WSecurityEnginePackage
                .getConstainer().loadWSecXAppInterface()
                .getExtCertInfo(cert, "2.16.840.1.113732.2");

            // The extension value may hold several fields joined by "&&"; only the first is the
            // OpenID, e.g. "abc&&xyz" yields "abc", and a value without "&&" is returned whole.
            openId = null;
            if (bytes != null) {
                // Bytes are decoded with the platform default charset.
                String str = new String(bytes);
                openId = str.split("&&")[0];
            }
        } catch (WSecurityEngineException e) {
            Logs.e("获取证书OpenID（用户唯一标识符）异常", e);
            openId = null;
        }
        return openId;
    }

    public static String getCertName(Context context) {
        return getCertName(context, LocalDataManager.getString("msspId"));
    }

    /**
     * Looks the stored msspId up in the SDK's user list; an msspId absent from that map gives
     * null.
     */
    private static String getCertName(Context context, String msspId) {
        Map<String, String> certMap = getSignetInstance(context).getUserList(context);
        return certMap.get(msspId);
    }

    private static String getMsspId(Context context) {
        return LocalDataManager.getString("msspId");
    }

    /**
     * The stored flag changes only when the SDK reports "0x00000000", but the listener is called
     * with the SDK's code and message either way.
     */
    private static void enableFingerSign(Context context, YWXListener listener) {
        String msspId = getMsspId(context);
        SignetCoreApi.useCoreFunc(new SetFingerCallBack(context, msspId,
            SetFingerOperType.ENABLE_FINGER) {
            @Override
            public void onSetFingerResult(SignetBaseResult result) {
                if (TextUtils.equals(result.getErrCode(), "0x00000000")) {
                    LocalDataManager.save("fingerSignOn", true);
                }
                ResultBean resultBean = new ResultBean(result.getErrCode(), result.getErrMsg());
                listener.callback(resultBean.toJson());
            }
        });
    }

    /**
     * Mirrors enableFingerSign: the flag is cleared only on "0x00000000", and the result is always
     * forwarded.
     */
    private static void disableFingerSign(Context context, YWXListener listener) {
        String msspId = getMsspId(context);
        SignetCoreApi.useCoreFunc(new SetFingerCallBack(context, msspId,
            SetFingerOperType.DISABLE_FINGER) {
            @Override
            public void onSetFingerResult(SignetBaseResult result) {
                if (TextUtils.equals(result.getErrCode(), "0x00000000")) {
                    LocalDataManager.save("fingerSignOn", false);
                }
                ResultBean resultBean = new ResultBean(result.getErrCode(), result.getErrMsg());
                listener.callback(resultBean.toJson());
            }
        });
    }

    /**
     * Reads the current state from the stored flag, not from the SDK. Example: stored on and
     * requested on gives a FINGER_SIGN_STATE_ON result with no SDK call; stored off and requested
     * on runs enableFingerSign.
     */
    public static void alterFingerSignState(Context context, FingerSignState state, YWXListener listener) {
        FingerSignState oldState = getFingerSignState();
        if (oldState == state) {
            if (state == FingerSignState.on) {
                ResultBean resultBean = new ResultBean(ErrorCode.FINGER_SIGN_STATE_ON, ErrorHint.FINGER_SIGN_STATE_ON);
                listener.callback(resultBean.toJson());
            } else {
                ResultBean resultBean = new ResultBean(ErrorCode.FINGER_SIGN_STATE_OFF, ErrorHint.FINGER_SIGN_STATE_OFF);
                listener.callback(resultBean.toJson());
            }
            return;
        }
        if (state == FingerSignState.on) {
            enableFingerSign(context, listener);
        } else {
            disableFingerSign(context, listener);
        }
    }

    public static FingerSignState getFingerSignState() {
        // A true flag means on; anything else maps to off.
        boolean fingerSignOn = LocalDataManager.getBoolean("fingerSignOn");
        if (fingerSignOn) {
            return FingerSignState.on;
        }
        return FingerSignState.off;
    }

    /**
     * Null or empty input and any unlisted code fall back to SF. Matching is exact and
     * case-sensitive, so "hk" also gives SF.
     */
    public static IdCardType getCertCardTypeByStr(String typeStr) {
        IdCardType type = IdCardType.SF;
        if (TextUtils.isEmpty(typeStr)) {
            return type;
        }
        switch (typeStr) {
            case "HK":
                type = IdCardType.HK;
                break;
            case "HZ":
                type = IdCardType.HZ;
                break;
            case "JG":
                type = IdCardType.JG;
                break;
            case "JI":
                type = IdCardType.JI;
                break;
            case "JL":
                type = IdCardType.JL;
                break;
            case "SB":
                type = IdCardType.SB;
                break;
            case "SF":
                type = IdCardType.SF;
                break;
            case "SG":
                type = IdCardType.SG;
                break;
            case "WZ":
                type = IdCardType.WZ;
                break;
            case "XJ":
                type = IdCardType.XJ;
                break;
            case "GA":
                type = IdCardType.GA;
                break;
            default:
                break;
        }
        return type;
    }
}
