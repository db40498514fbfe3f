/*
 * Stand-in for the QR scanning plug-in (camera), which cannot be had: the activity loads it by
 * reflection. It answers the Handler with what the run set as the next scan (what 1, the text),
 * or the user's cancel (what -1, "0x11000001") when none is set.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Context;
import android.os.Handler;

public class SignetQrApi {

    /** The text of the next scan; null: the user cancels. */
    public static String scanResult;

    void useQrFuncInvoke(Context context, Handler handler) {
        String code = scanResult;
        scanResult = null;
        if (code != null) {
            handler.obtainMessage(1, code).sendToTarget();
        } else {
            handler.obtainMessage(-1, "0x11000001").sendToTarget();
        }
    }
}
