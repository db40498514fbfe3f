/*
 * Stand-in for the live check plug-in (camera), which cannot be had: the activity loads it by
 * reflection. It answers the Handler with the best face that the run set (what 1, Base64), or
 * the user's cancel (what -1) when none is set.
 */
package cn.org.bjca.livecheckplugin;

import android.content.Context;
import android.os.Handler;

public class LiveCheckApi {

    /** The best face of the next live check (Base64); null: the user cancels. */
    public static String bestFace;

    void startLiveCheckInvoke(Context context, int actionNumbers, Handler handler) {
        String face = bestFace;
        bestFace = null;
        if (face != null) {
            handler.obtainMessage(1, face).sendToTarget();
        } else {
            handler.obtainMessage(-1, "用户取消操作").sendToTarget();
        }
    }
}
