package cn.org.bjca.signet.component.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The id of this device: with the setting YWQ_DEVICE "IMEI_CONFIG" (the default) the phone's IMEI
 * where the platform gives it, otherwise (or when it gives none) the ANDROID_ID.
 */
public class DeviceInfoUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String deviceId = null;
        // With the setting unset, the default is "IMEI_CONFIG", so the IMEI is tried first.
        if ("IMEI_CONFIG".equals(ShareStoreUtil.getInfo(context, "YWQ_DEVICE", "IMEI_CONFIG"))) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                deviceId = null;
            }
        }
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never null; "" when neither id is available.
        return deviceId == null ? "" : deviceId;
    }
}
