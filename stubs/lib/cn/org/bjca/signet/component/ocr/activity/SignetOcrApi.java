/*
 * Stand-in for the id card OCR plug-in (camera), which cannot be had: the activity loads it by
 * reflection. It answers the Handler with the id card that the run set (what 1, a map with
 * ERR_CODE, ERR_MSG, USER_NAME, USER_ID_CARD_NUMBER, USER_ID_CARD_PERIOD), or the user's cancel
 * (what -1, ERR_CODE "0x11000001") when none is set.
 */
package cn.org.bjca.signet.component.ocr.activity;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class SignetOcrApi {

    /** The id card read next (USER_NAME, USER_ID_CARD_NUMBER, USER_ID_CARD_PERIOD); null: the user cancels. */
    public static Map<String, String> idCard;

    void useOcrFuncInvoke(Context context, Handler handler) {
        Map<String, String> result = new HashMap<String, String>();
        if (idCard != null) {
            result.putAll(idCard);
            result.put("ERR_CODE", "0x00000000");
            result.put("ERR_MSG", "成功");
            handler.obtainMessage(1, result).sendToTarget();
        } else {
            result.put("ERR_CODE", "0x11000001");
            result.put("ERR_MSG", "用户取消操作");
            handler.obtainMessage(-1, result).sendToTarget();
        }
    }
}
