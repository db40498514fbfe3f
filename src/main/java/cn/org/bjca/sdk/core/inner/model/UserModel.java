/*
 * Static access to the stored user identity: userId and msspId come from LocalDataManager, and the
 * certificate and cert-based openId come from SignetManager using a weakly held context.
 * getUserInfo and getCertInfo send a GET only when a certificate exists locally. Otherwise they
 * call the listener synchronously with CERT_NOT_EXISTS_LOCAL and make no request. init must run
 * before getCert, existsCert or getOpenId(cert), since those read mWeakContext.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.manage.InnerModelHolder;
import cn.org.bjca.sdk.core.manage.SignetManager;
import cn.org.bjca.sdk.core.utils.DeviceUtil;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.fingerprint.TokenCoder;
import cn.org.bjca.sdk.core.v3.manage.LocalDataManager;
import cn.org.bjca.sdk.core.values.DoctorUrl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UserModel {

    private static WeakReference<Context> mWeakContext;

    public static void init(Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * 方法描述： 个人信息获取接口方法
     *
     * @Method: getUserInfo
     * @Description: 获取个人信息
     */
    public static void getUserInfo(Context context, String clientId, final INet listener) {
        if (InnerModelHolder.getModel(context).hasCert()) {
            String url = DoctorUrl.getInstance(context).getUserInfo();
            String userId = LocalDataManager.getString("userId");
            Map<String, Object> jsonParam = new HashMap<>();
            jsonParam.put("userId", userId);
            jsonParam.put("openId", UserModel.getOpenId());
            jsonParam.put("clientId", clientId);
            NetManage.get(url, jsonParam, listener);
        } else {
            NetBean netBean = new NetBean();
            // Reported synchronously, before this method returns; no request is sent.
            netBean.setStatus(ErrorCode.CERT_NOT_EXISTS_LOCAL);
            netBean.setMessage("证书不存在");
            listener.callback(netBean);
        }

    }

    public static void getCertInfo(Context context, String clientId, final INet listener) {
        if (InnerModelHolder.getModel(context).hasCert()) {
            String url = DoctorUrl.getInstance(context).getCertInfo();
            String userId = LocalDataManager.getString("userId");
            Map<String, Object> jsonParam = new HashMap<>();
            jsonParam.put("userId", userId);
            jsonParam.put("openId", UserModel.getOpenId());
            jsonParam.put("clientId", clientId);
            NetManage.get(url, jsonParam, listener);
        } else {
            NetBean netBean = new NetBean();
            netBean.setStatus(ErrorCode.CERT_NOT_EXISTS_LOCAL);
            netBean.setMessage("证书不存在");
            listener.callback(netBean);
        }

    }

    public static String getOpenId() {
        // The openId sent to the server is derived from the stored userId by
        // TokenCoder.insertSeparators and is recomputed on each call.
        return TokenCoder.insertSeparators(getUserId());
    }

    public static String getOpenId(String cert) {
        return SignetManager.getOpenIdByCert(mWeakContext.get(), cert);
    }

    public static String getUserId() {
        return LocalDataManager.getString("userId");
    }

    public static String getMsspId() {
        return LocalDataManager.getString("msspId");
    }

    public static String getCert() {
        return SignetManager.getCert(mWeakContext.get());
    }

    /**
     * 本地是否存在证书信息
     *
     * @return true 存在 false 不存在证书
     */
    public static boolean existsCert() {
        // A certificate counts as present only when userId, msspId and the certificate string are
        // all non-empty. If any one is missing, hasCert is false and the two requests above are
        // not sent.
        String userId = UserModel.getUserId();
        String msspId = UserModel.getMsspId();
        String cert = UserModel.getCert();
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(msspId) && !TextUtils.isEmpty(cert);
    }

    /**
     * Returns false and leaves everything in place when no full certificate exists. Otherwise it
     * clears all local data and the device id, unlike BaseModel.resetKeepingDeviceId, which keeps
     * the deviceId.
     */
    public static boolean clearLocalCert() {
        boolean existsCert = UserModel.existsCert();
        if (!existsCert)
            return false;
        LocalDataManager.clear();
        DeviceUtil.clearDeviceId();
        return true;
    }
}
