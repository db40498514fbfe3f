/*
 * Holds the header fields sent with every network request: a fixed set of device and client values
 * built once, plus a user id, timestamp and signature added fresh for each request.
 * initHeaderCommon must run before getNetHeaderMap or getClientId, because both read the common
 * map it creates and fail while that map is null. All state is static, so the instance from
 * getStance only gives access to it.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.model.UserModel;
import cn.org.bjca.sdk.core.utils.DeviceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 网络请求头的管理
 */
public class NetHeaderManager {

    private static String mUserId;

    public static NetHeaderManager getStance() {
        if (stance == null) {
            synchronized (NetHeaderManager.class) {
                if (stance == null) {
                    stance = new NetHeaderManager();
                }
            }
        }
        return stance;
    }

    private static NetHeaderManager stance;

    private static Map<String, String> netHeaderCommonMap;


    private NetHeaderManager() {

    }

    /**
     * @param clientId 项目ID
     */
    public void initHeaderCommon(Context context, String clientId) {
        netHeaderCommonMap = new HashMap<>();
        netHeaderCommonMap.put("deviceType", "01");
        netHeaderCommonMap.put("version", "3.5.0");
        netHeaderCommonMap.put("clientId", clientId);
        String deviceId = DeviceUtil.getDeviceId(context);
        netHeaderCommonMap.put("deviceId",deviceId);
        netHeaderCommonMap.put("phoneModel", Build.MODEL);
        netHeaderCommonMap.put("phoneVersion", Build.VERSION.RELEASE);
        netHeaderCommonMap.put("phoneBrand", Build.BRAND);
    }


    public String getClientId() {

        return netHeaderCommonMap.get("clientId");

    }

    public void setUserId(String userId) {
        NetHeaderManager.mUserId = userId;
    }

    public Map<String, String> getNetHeaderMap() {

        long timeStamp = new Date().getTime();

        // The sign is the MD5 of a string that embeds this millisecond timestamp, and the same
        // timestamp is sent as its own header, so the two always match within one map.
        String md5Value = DeviceUtil.getMd5Value(String.format("timeStamp=%s#SIGN_SALT_PLACEHOLDER", timeStamp + ""));

        String userId = mUserId;

        // A user id from setUserId wins; a null or empty one falls back to UserModel.
        if (TextUtils.isEmpty(userId)) {

            userId = UserModel.getUserId();

        }

        // Each request gets its own copy, so concurrent requests neither share nor race on it.
        Map<String, String> netHeaderMap = new HashMap<>(netHeaderCommonMap);

        netHeaderMap.put("userId", userId);

        netHeaderMap.put("sign", md5Value);
        netHeaderMap.put("timeStamp", timeStamp + "");

        return netHeaderMap;


    }



}
