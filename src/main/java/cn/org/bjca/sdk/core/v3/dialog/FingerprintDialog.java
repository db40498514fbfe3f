/*
 * Shows an alert dialog while the platform FingerprintManager waits for a finger, and maps its
 * callbacks onto the IFingerprint. A recognised finger becomes success. An error becomes failure,
 * carrying the platform's code and text. The dialog's button becomes cancel. The dialog is
 * dismissed before the listener is told of success or failure.
 */
package cn.org.bjca.sdk.core.v3.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import cn.org.bjca.sdk.core.inner.listener.IFingerprint;

/**
 * The fingerprint prompt of Android 6 to 8: the finger's outcome goes to the IFingerprint.
 */
public class FingerprintDialog {

    private final Context context;
    private final IFingerprint fingerprint;

    public FingerprintDialog(Context context, IFingerprint fingerprint) {
        this.context = context;
        this.fingerprint = fingerprint;
    }

    public void show() {
        // One signal serves both the cancel button and the authenticate call, so pressing cancel
        // also stops the sensor.
        final CancellationSignal signal = new CancellationSignal();
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("指纹验证")
                .setMessage("验证指纹后完成签名")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        signal.cancel();
                        // After cancel(), the platform reports FINGERPRINT_ERROR_CANCELED to
                        // onAuthenticationError, and that reaches the listener as a failure as
                        // well.
                        fingerprint.cancel();
                    }
                })
                .show();
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // With no crypto object, the result is not bound to a key. With a null handler, the
        // platform delivers the callbacks on the main looper.
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                fingerprint.success();
            }

            @Override
            public void onAuthenticationFailed() {
                // The dialog stays open for another try; lockout arrives through
                // onAuthenticationError.
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // An error ends the scan, so the dialog is closed and the platform's code and text
                // are passed on as they are.
                dialog.dismiss();
                fingerprint.failure(errorCode, String.valueOf(errString));
            }
        }, null);
    }
}
