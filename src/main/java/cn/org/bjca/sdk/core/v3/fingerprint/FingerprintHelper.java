/*
 * Runs a fingerprint check and reports its outcome through the IFingerprint callbacks: disable
 * when fingerprint cannot be used or the prompt fails to start, then success, failure with an
 * error code, or cancel. On API 28 and above it uses the system BiometricPrompt; on API 23 to 27
 * it checks FingerprintManager for hardware and enrolled fingerprints, then shows
 * FingerprintDialog. Below API 23 isFingerprintAvailable returns false, so only disable is
 * reported.
 */
package cn.org.bjca.sdk.core.v3.fingerprint;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.listener.IFingerprint;
import cn.org.bjca.sdk.core.v3.dialog.FingerprintDialog;

public class FingerprintHelper {

    public static void authenticate(Context context, final IFingerprint fingerprint) {
        // The availability check comes first, so disable is reported before any UI is shown.
        if (!isFingerprintAvailable(context)) {
            fingerprint.disable();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            showBiometricPrompt(context, fingerprint);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintDialog fingerprintDialog = new FingerprintDialog(context, fingerprint);
            fingerprintDialog.show();
        }
    }

    private static boolean isFingerprintAvailable(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above no hardware check is made here; any problem there is left to the
            // prompt, and a failure to start it ends in the catch below.
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
            return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
        }
        return false;
    }

    private static void showBiometricPrompt(Context context, final IFingerprint fingerprint) {


        BiometricPrompt mBiometricPrompt = new BiometricPrompt.Builder(context)
                .setTitle("指纹验证")
                .setDescription("验证指纹后完成签名")
                .setNegativeButton("取消", context.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("", "Cancel button clicked");
                        fingerprint.cancel();
                    }
                }).build();
        // authenticate needs a CancellationSignal; when the signal is cancelled, the caller is
        // told through fingerprint.cancel.
        CancellationSignal signal = new CancellationSignal();
        signal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                Log.e("", "Canceled");
                fingerprint.cancel();
            }
        });
        try {
            mBiometricPrompt.authenticate(signal, context.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // The platform error code and text are passed unchanged to the caller.
                    fingerprint.failure(errorCode, errString.toString());
                    Log.e("", "onAuthenticationError " + errString);
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    Log.e("", "onAuthenticationSucceeded " + result.toString());
                    fingerprint.success();
                }

                @Override
                public void onAuthenticationFailed() {
                    // A finger not recognised is not an outcome: the prompt stays open for another
                    // try and reports lockout through onAuthenticationError.
                    Log.e("", "onAuthenticationFailed ");
                }
            });
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
            // If the prompt cannot start, the caller gets disable, the same result as on a device
            // with no fingerprint support.
            fingerprint.disable();
        }
    }


}
