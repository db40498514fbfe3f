package cn.org.bjca.sdk.core.v3.manage;

import cn.org.bjca.sdk.core.kit.YWXListener;

/**
 * Hands a screen's result (JSON) to the listener of the operation that opened it, once.
 */
public class ResultReporter {

    private static YWXListener listener;

    public static void setListener(YWXListener ywxListener) {
        listener = ywxListener;
    }

    public static void report(String json) {
        YWXListener current = listener;
        // Cleared before the call, so a second report, even one from inside the callback, goes
        // nowhere.
        listener = null;
        if (current != null) {
            current.callback(json);
        }
    }
}
