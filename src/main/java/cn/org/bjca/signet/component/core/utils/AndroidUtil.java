package cn.org.bjca.signet.component.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.org.bjca.signet.component.core.adapter.SignetWebReqAdapter;
import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

/**
 * Helpers of the core component's flows on Android.
 */
public class AndroidUtil {

    /**
     * The device name is the maker and model joined by one space, e.g. "Xiaomi M2012K11AC".
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceID(DeviceInfoUtil.getDeviceId(context));
        deviceInfo.setDeviceName(Build.MANUFACTURER + " " + Build.MODEL);
        return deviceInfo;
    }

    /** The lock time left, given in milliseconds, as minutes and seconds. */
    public static String showLockTime(String lockTime) {
        long seconds = 0;
        try {
            // Whole seconds, truncated: "303999" gives 303 s and shows "5分3秒". Null or non-numeric
            // text shows "0分0秒".
            seconds = Long.parseLong(lockTime) / 1000;
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        return (seconds / 60) + "分" + (seconds % 60) + "秒";
    }

    /** Puts the failure into the result map as ERR_CODE and ERR_MSG. */
    public static void handleException(SignetApiException e) {
        // The general code is used when the exception carries no code of its own.
        SignetResultFactory.resultMap.put("ERR_CODE", StringUtil.isEmpty(e.getErrCode()) ? "0x12200000" : e.getErrCode());
        SignetResultFactory.resultMap.put("ERR_MSG", e.getMessage());
    }

    /** Reports the failure and ends the flow (2111). */
    public static void handleException(SignetApiException e, Handler handler) {
        // The result map is filled before 2111 goes out, so the handler finds ERR_CODE and ERR_MSG
        // already set.
        handleException(e);
        sendMessage(2111, null, handler);
    }

    public static void sendMessage(int what, Object obj, Handler handler) {
        // The message comes from the platform's pool with this handler as its target.
        Message message = handler.obtainMessage(what, obj);
        handler.sendMessage(message);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    /** Hands what a page asks for (url: the action, jType: the page's form as JSON) to the adapter. */
    public static void reqWebRequest(SignetWebReqAdapter adapter, String url, String jType) {
        adapter.request(url, jType);
    }
}
