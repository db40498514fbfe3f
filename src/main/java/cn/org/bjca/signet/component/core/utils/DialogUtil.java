/*
 * Builds the dialogs a flow shows and turns each answer into one handler message through
 * AndroidUtil.sendMessage. The PIN, fingerprint and confirmation dialogs are independent of each
 * other. The fingerprint path shares the static BiometricUtil.signal with the fingerprint dialog.
 * It takes the PIN from values stored for the msspID, not from typing. The privacy dialog is kept
 * in the static selectWindow, so at most one is tracked and closeSelectWindow can dismiss it
 * later.
 */
package cn.org.bjca.signet.component.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.view.FingerCheckDialog;

/**
 * The dialogs of the core component's flows. What the user gives goes to the flow's handler:
 * 2119 with the PIN (or "" when only a confirmation is asked), 2115 when he cancels.
 */
public class DialogUtil {

    public enum TipDialogType {
        TYPE_CONFIRM
    }

    /**
     * The privacy dialog now open, or null; only showPrivacyProtocolTip sets it and only
     * closeSelectWindow clears it.
     */
    private static Dialog selectWindow;

    /** The flows' steps show no progress dialog of their own: there is none to close. */
    public static void closeProcessDialog() {
    }

    public static void closeSelectWindow() {
        if (selectWindow != null) {
            selectWindow.dismiss();
            // Clearing the reference makes a second call do nothing instead of dismissing an
            // already closed dialog.
            selectWindow = null;
        }
    }

    /** Asks for the PIN. */
    public static void showSafeKeyBoard(Activity activity, final Handler handler) {
        final EditText pinInput = new EditText(activity);
        // Both flags together make the field hide the typed characters.
        pinInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pinInput.setHint("请输入PIN码");
        // Because the dialog is not cancelable, back and outside touches do nothing, so the only
        // way out is a button and each path sends exactly one message.
        new AlertDialog.Builder(activity)
                .setTitle("请输入PIN码")
                .setView(pinInput)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is sent as typed; an empty field sends "", the same value
                        // showTipMsg sends for a bare confirmation.
                        AndroidUtil.sendMessage(2119, pinInput.getText().toString(), handler);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtil.sendMessage(2115, null, handler);
                    }
                })
                .show();
    }

    /** Asks for the finger; its success opens the PIN kept for the fingerprint. */
    public static void showFingerBoard(final Activity activity, final Handler handler, final String msspID) {
        final FingerCheckDialog.Builder builder = new FingerCheckDialog.Builder(activity, handler);
        final FingerCheckDialog dialog = builder.create();
        builder.setTitle("指纹验证").setTip("请按压指纹传感器");
        // The signal is stored before authenticate starts, so the fingerprint dialog can cancel
        // this scan if it closes first.
        BiometricUtil.signal = new CancellationSignal();
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        // With no crypto object the scan only confirms the finger; the PIN itself comes from the
        // values stored for msspID. A null handler delivers the callbacks on the main thread.
        manager.authenticate(null, BiometricUtil.signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The scan has ended, so the shared signal is dropped before the dialog closes and
                // there is nothing left for it to cancel.
                BiometricUtil.signal = null;
                FingerCheckDialog.isBackPress = false;
                dialog.dismiss();
                try {
                    CoreDataBaseDao dao = CoreDataBaseDao.getDaoInstance(activity);
                    // The IV under _FINGER_IV and the ciphertext under _FINGER_ENC_RESULT decrypt
                    // to the PIN, which goes out as 2119 exactly like a typed one.
                    AndroidUtil.sendMessage(2119, CalculateUtil.decryptWithIv(activity,
                            dao.getInfo(msspID, "_FINGER_IV"), dao.getInfo(msspID, "_FINGER_ENC_RESULT")), handler);
                } catch (SignetApiException e) {
                    // When decryption fails, the flow gets ERR_CODE and ERR_MSG in the result map
                    // and message 2111 instead of 2119.
                    AndroidUtil.handleException(e, handler);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A mismatch only changes the tip; the platform keeps listening, so the user can
                // try again in the same dialog.
                builder.setTip("指纹不匹配，请重试");
            }
        }, null);
    }

    /** Asks the user to confirm content. */
    public static void showTipMsg(Activity activity, String content, final Handler handler, TipDialogType type) {
        new AlertDialog.Builder(activity)
                .setTitle("确认")
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A confirmation carries "" as its payload, since no PIN was asked.
                        AndroidUtil.sendMessage(2119, "", handler);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndroidUtil.sendMessage(2115, null, handler);
                    }
                })
                .show();
    }

    /** Shows the privacy protocol with the two choices; closeSelectWindow closes it. */
    public static void showPrivacyProtocolTip(Activity activity, String title, String tip, String content,
                                              String okText, View.OnClickListener okListener,
                                              String cancelText, View.OnClickListener cancelListener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView tipView = new TextView(activity);
        tipView.setText(tip);
        layout.addView(tipView);
        ScrollView scroll = new ScrollView(activity);
        TextView contentView = new TextView(activity);
        contentView.setText(content);
        scroll.addView(contentView);
        // Height 0 with weight 1 gives the scroll view all the space left over, so a long protocol
        // scrolls while the tip and both buttons stay visible.
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(activity);
        ok.setText(okText);
        // The caller's listeners run on click and the dialog does not close itself; the caller
        // closes it with closeSelectWindow.
        ok.setOnClickListener(okListener);
        layout.addView(ok);
        Button cancel = new Button(activity);
        cancel.setText(cancelText);
        cancel.setOnClickListener(cancelListener);
        layout.addView(cancel);
        // Dismissing any earlier privacy dialog first keeps at most one open; otherwise its
        // reference would be overwritten and it could no longer be closed.
        closeSelectWindow();
        selectWindow = new AlertDialog.Builder(activity).setTitle(title).setView(layout).setCancelable(false).show();
    }
}
