package cn.org.bjca.sdk.core.v3.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.gson.Gson;

import cn.org.bjca.sdk.core.bean.CertResultBean;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.model.UserModel;
import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.v3.activity.CertInfoActivity;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.enums.CertType;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * The user's certificate and PIN on this device: existence, clearing, download again (update,
 * PIN reset), kept PIN and fingerprint signing. The fingerprint state is the one that signing
 * uses (the PIN kept for the fingerprint).
 */
public class CertManager {

    /** A certificate can be updated within this many days of its end. */
    public static final int UPDATE_DAYS = 30;

    public static boolean existsCert(Context context) {
        // Inits UserModel on every call, so this works before any SDK entry point has run.
        UserModel.init(context);
        return UserModel.existsCert();
    }

    /** Clears the certificate, its keys, the stamp and the kept PINs. */
    public static String clearCert(Context context) {
        if (!existsCert(context)) {
            return new CertResultBean(ErrorCode.CERT_NOT_EXISTS_LOCAL, ErrorHint.CERT_NOT_EXISTS).toJson();
        }
        // Read before the local record is cleared, because SignetToolApi needs it afterwards to
        // clear the keys.
        String msspId = UserModel.getMsspId();
        UserModel.clearLocalCert();
        SignetToolApi.clearCert(context, msspId, CertType.ALL_CERT);
        StampPicStore.getInstance().clearStampPic();
        return new CertResultBean(ErrorCode.SUCCESS, ErrorHint.SUCCESS).toJson();
    }

    public static void clearPin(Context context) {
        PinSignManager.clearPinCache(context);
        LocalDataManager.remove("pinForFingerprint");
    }

    public static boolean isPinExempt() {
        return PinSignManager.hasTimedPin();
    }

    public static FingerSignState getFingerSignState(Context context) {
        return PinSignManager.getFingerSignState();
    }

    /** Switched with the PIN kept for the fingerprint; SignetManager's flag follows it. */
    public static void alterFingerSignState(Context context, final FingerSignState state, final YWXListener listener) {
        PinSignManager.switchFingerSign(context, state, new YWXListener() {
            @Override
            public void callback(String json) {
                // The fingerprint flag is saved only on success; the listener gets the JSON either
                // way.
                if (ErrorCode.SUCCESS.equals(new Gson().fromJson(json, ResultBean.class).getStatus())) {
                    LocalDataManager.save("fingerSignOn", state == FingerSignState.on);
                }
                listener.callback(json);
            }
        });
    }

    /** Keeps the PIN the user confirms for 1 to 60 days. */
    public static void keepPin(Activity activity, String clientId, int days, YWXListener listener) {
        // The certificate check comes first, so without a certificate the day range is never
        // reported.
        if (!existsCert(activity)) {
            listener.callback(new CertResultBean(ErrorCode.CERT_NOT_EXISTS_LOCAL, ErrorHint.CERT_NOT_EXISTS).toJson());
            return;
        }
        // 1 and 60 are allowed; 0 and 61 are rejected.
        if (days < 1 || days > 60) {
            listener.callback(new ResultBean(ErrorCode.PIN_KEEP_DAY_ERROR, ErrorHint.PIN_KEEP_DAY_ERROR).toJson());
            return;
        }
        PinSignManager.startPinSign(activity, clientId, days, listener);
    }

    /** Opens the certificate screen; it reports when the user leaves it. */
    public static void showCertActivity(Activity activity, String clientId, YWXListener listener) {
        if (!existsCert(activity)) {
            listener.callback(new CertResultBean(ErrorCode.CERT_NOT_EXISTS_LOCAL, ErrorHint.CERT_NOT_EXISTS).toJson());
            return;
        }
        // Set only when the certificate exists, so a missing one never leaves a listener waiting.
        ResultReporter.setListener(listener);
        Intent intent = new Intent(activity, CertInfoActivity.class);
        intent.putExtra("clientId", clientId);
        activity.startActivity(intent);
    }

    /** A new certificate, downloaded again, once the current one is within UPDATE_DAYS of its end. */
    public static void updateCert(Context context, String clientId, YWXListener listener) {
        if (!existsCert(context)) {
            listener.callback(new CertResultBean(ErrorCode.CERT_NOT_EXISTS_LOCAL, ErrorHint.CERT_NOT_EXISTS).toJson());
            return;
        }
        // Exactly UPDATE_DAYS left may update, and so may an expired certificate with a negative
        // count.
        if (daysLeft(UserModel.getCert()) > UPDATE_DAYS) {
            listener.callback(new CertResultBean(ErrorCode.CERT_UPDATE_TIME_NOT_ALLOW, ErrorHint.CERT_UPDATE_TIME_NOT_ALLOW).toJson());
            return;
        }
        // The context must be an Activity, otherwise the cast throws ClassCastException. The phone
        // is "" when none was saved.
        new CertDownloader((Activity) context, listener).download(clientId, LocalDataManager.getString("phoneNum"));
    }

    /** A new PIN: the certificate is downloaded again under it. */
    public static void resetPin(Activity activity, String clientId, YWXListener listener) {
        if (!existsCert(activity)) {
            listener.callback(new CertResultBean(ErrorCode.CERT_NOT_EXISTS_LOCAL, ErrorHint.CERT_NOT_EXISTS).toJson());
            return;
        }
        // The kept PINs are cleared before the download starts, so they stay gone even if the user
        // leaves the download.
        clearPin(activity);
        new CertDownloader(activity, listener).download(clientId, LocalDataManager.getString("phoneNum"));
    }

    static long daysLeft(String cert) {
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT)));
            // Whole days, truncated toward zero. For example, 45.5 days left gives 45, 12 hours
            // past the end gives 0, and 36 hours past gives -1.
            return (certificate.getNotAfter().getTime() - System.currentTimeMillis()) / (24L * 60 * 60 * 1000);
        } catch (Exception e) {
            // Any failure to decode or parse gives 0, which counts as within UPDATE_DAYS.
            return 0;
        }
    }
}
