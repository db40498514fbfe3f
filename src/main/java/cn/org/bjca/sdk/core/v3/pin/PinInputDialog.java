/*
 * Shows a modal dialog with a numeric, masked field and reports the user's choice to the given
 * handler as a message. The caller reads the PIN in its handleMessage instead of from a return
 * value.
 */
package cn.org.bjca.sdk.core.v3.pin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for the PIN: the handler gets 8101 with it, or 8102 when the user cancels.
 */
public class PinInputDialog {

    private final AlertDialog dialog;

    public PinInputDialog(Context context, final Handler handler) {
        final EditText pinInput = new EditText(context);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinInput.setHint("请输入证书密码");
        // The dialog is not cancelable, so the back key and outside touches don't close it, and it
        // ends through one of its two buttons.
        dialog = new AlertDialog.Builder(context)
                .setTitle("请输入证书密码")
                .setView(pinInput)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The PIN goes unchecked as the message's obj, so an empty field sends an
                        // empty string.
                        handler.sendMessage(handler.obtainMessage(8101, pinInput.getText().toString()));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        handler.sendEmptyMessage(8102);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
