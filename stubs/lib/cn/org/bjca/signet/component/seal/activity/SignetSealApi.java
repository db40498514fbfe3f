/*
 * Stand-in for the handwriting plug-in (drawing pad and picture picker), which cannot be had:
 * the activity loads it by reflection. It answers the Handler with the picture that the run set
 * (what 1, Base64), or the user's cancel (what -2) when none is set.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.content.Context;
import android.os.Handler;

public class SignetSealApi {

    /** The next picture drawn or picked (Base64); null: the user cancels. */
    public static String picture;

    void useSealFuncInvoke(Context context, String sealBase64, Handler handler) {
        answer(handler);
    }

    void useSealPictureFuncInvoke(Context context, Handler handler) {
        answer(handler);
    }

    private static void answer(Handler handler) {
        String image = picture;
        picture = null;
        if (image != null) {
            handler.obtainMessage(1, image).sendToTarget();
        } else {
            handler.obtainMessage(-2, "用户取消操作").sendToTarget();
        }
    }
}
