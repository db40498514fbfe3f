package cn.org.bjca.sdk.core.v3.manage;

import android.content.Context;

import cn.org.bjca.sdk.core.kit.YWXListener;

import java.util.List;

/**
 * Signing on the portal with the PIN that the user gives (or that is kept).
 */
public class SignManager {

    /** Signs the data ids of an order. */
    public static void signData(Context context, String clientId, String orderFirmId, List<String> signDataIds,
                                YWXListener listener) {
        // Each call gets its own SignRequestHelper, and the ids are handed on as given.
        new SignRequestHelper().signData(context, clientId, orderFirmId, signDataIds, listener);
    }

    /** Signs what the system tag (from a QR code) stands for. */
    public static void signBySysTag(Context context, String clientId, String orderFirmId, String sysTag,
                                    YWXListener listener) {
        new SignRequestHelper().signBySysTag(context, clientId, orderFirmId, sysTag, listener);
    }
}
