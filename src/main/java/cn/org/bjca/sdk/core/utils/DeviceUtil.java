/*
 * Produces a device identifier and keeps it both in the static mDeviceId and in LocalDataManager
 * under the key deviceId. getDeviceId reads the stored value and computes a new one only when it
 * is empty, then stores that result. The computed value is an MD5 hex digest built from
 * build-property lengths, the android_id setting, the Wi-Fi MAC string and the process name.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.v3.manage.LocalDataManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtil {

	private static final String DEVICE_FILE = "ywxDeviceIdFile";
	private static final String DEVICE_KEY = "deviceId";

	private static final String CPU_API_ARMEABI = "armeabi";
	private static final String CPU_API_ARMEABI_V7 = "armeabi-v7a";

	private static String mDeviceId;

	/**
	 * 获得设备ID, 采取缓存方式，如果有缓存则直接取缓存。
	 */
	public static String getDeviceId(Context context) {
		// The stored value is read on every call and overwrites mDeviceId. If the computation
		// fails it yields an empty string, which is stored and causes another computation on the
		// next call.
		mDeviceId = getDeviceIdCache();
		if (TextUtils.isEmpty(mDeviceId)) {
			mDeviceId = getDeviceIdRealTime(context);
			saveDeviceId(mDeviceId);
		}
		return mDeviceId;
	}

	private static String getDeviceIdCache() {
		String deviceId = LocalDataManager.getString(DEVICE_KEY);
		Log.w(DEVICE_KEY, DEVICE_KEY + "=" + deviceId);
		return deviceId;
	}

	public static void clearDeviceId() {
		// Only the in-memory copy is cleared; the next getDeviceId reloads the stored value.
		mDeviceId = null;
	}

	/**
	 * 保存设备ID
	 */
	public static void saveDeviceId() {
		if (!TextUtils.isEmpty(mDeviceId)) {
			LocalDataManager.save(DEVICE_KEY, mDeviceId);
		}
	}

	private static void saveDeviceId(String deviceId) {
		LocalDataManager.save(DEVICE_KEY, deviceId);
	}

	/**
	 * 每次都去实时计算获得设备ID
	 */
	public static String getDeviceIdRealTime(Context context) {
		String deviceId = "";
		int length = getCpuAbiLength();
		try {
			// Because the expression starts with the String "35", each + concatenates instead of
			// adding, and % binds first. Each of the 13 terms therefore appends one digit, its
			// length modulo 10: a 13-character BOARD adds 3. Any exception in these steps, such as
			// a missing Wi-Fi service, is caught and leaves deviceId empty.
			String seq1 = "35" + Build.BOARD.length() % 10
					+ Build.BRAND.length() % 10 + length % 10
					+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
					+ Build.HOST.length() % 10 + Build.ID.length() % 10
					+ Build.MANUFACTURER.length() % 10
					+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
					+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
					+ Build.USER.length() % 10; // 13位
			String seq2 = Settings.Secure.getString(
					context.getContentResolver(), "android_id"); // 16位android系统用户id
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			String seq3 = wifiInfo.getMacAddress();
			String seq4 = context.getApplicationInfo().processName;
			String seq5 = seq1 + seq2 + seq3 + seq4;
			deviceId = getMd5Value(seq5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	/**
	 * 获取cpu型号长度
	 */
	private static int getCpuAbiLength() {
		// For armeabi and armeabi-v7a the real name length, 7 or 11, is used; every other ABI
		// counts as 11.
		int length = Build.CPU_ABI.length();
		if (!TextUtils.equals(Build.CPU_ABI, CPU_API_ARMEABI)
				&& !TextUtils.equals(Build.CPU_ABI, CPU_API_ARMEABI_V7)) {
			length = 11;
		}
		return length;
	}

	/**
	 * Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters. Signed
	 * bytes are shifted into 0..255, so -1 becomes 255 (ff), and values below 16 get a leading 0,
	 * so 10 becomes 0a.
	 */
	public static String getMd5Value(String sSecret) {
		try {
			MessageDigest bmd5 = MessageDigest.getInstance("MD5");
			bmd5.update(sSecret.getBytes());
			int i;
			StringBuffer buf = new StringBuffer();
			byte[] b = bmd5.digest();
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}
