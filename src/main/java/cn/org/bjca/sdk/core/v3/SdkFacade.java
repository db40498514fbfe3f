/*
 * Implements the public SDK entry points by checking arguments, preparing shared state and
 * delegating to managers in the v3 and inner packages. Most methods first return early when
 * hasEmptyParam reports a problem. They then call initContext, or initClient when a user or client
 * id is known, and only after that delegate the work. Results reach the caller as return values or
 * as JSON strings through a YWXListener callback. Environment and display settings live in the
 * GlobalValue and ApiUrls singletons, and sign flows are forwarded to InnerSdk.
 */
package cn.org.bjca.sdk.core.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.bean.CertResultBean;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.bean.UserBean;
import cn.org.bjca.sdk.core.inner.activity.StampActivity;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.manage.SignAutoManager;
import cn.org.bjca.sdk.core.inner.model.ApiUrls;
import cn.org.bjca.sdk.core.inner.model.BaseModel;
import cn.org.bjca.sdk.core.inner.model.PersonalStampManager;
import cn.org.bjca.sdk.core.inner.model.UserModel;
import cn.org.bjca.sdk.core.inner.values.CertEnvType;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.InnerSdk;
import cn.org.bjca.sdk.core.kit.SdkInterface;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.manage.InnerModelHolder;
import cn.org.bjca.sdk.core.permission.PermissionActivity;
import cn.org.bjca.sdk.core.permission.PermissionChecker;
import cn.org.bjca.sdk.core.utils.ValidatorUtil;
import cn.org.bjca.sdk.core.v3.inner.SdkBase;
import cn.org.bjca.sdk.core.v3.manage.CertDownloader;
import cn.org.bjca.sdk.core.v3.manage.CertManager;
import cn.org.bjca.sdk.core.v3.manage.LocalDataManager;
import cn.org.bjca.sdk.core.v3.manage.QrCodeSignHandler;
import cn.org.bjca.sdk.core.v3.manage.StampPicStore;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.sdk.core.values.EnvCheck;
import cn.org.bjca.sdk.core.values.EnvType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SdkInterface接口的实现类
 */

public class SdkFacade extends SdkBase implements SdkInterface {

    @Override
    public void changeActionBar(ActionbarBean actionbarBean) {
        // Stored on the GlobalValue singleton for later reads; nothing is checked or returned.
        GlobalValue.getInstance().setActionBarBean(actionbarBean);
    }

    @Override
    public String setServerUrl(EnvType envType) {
        // Returns null and changes nothing when envType is missing. Otherwise GlobalValue and
        // ApiUrls both receive the same env so their reads agree, and the URL that EnvCheck maps
        // to it is returned.
        if (hasEmptyParam(null, envType)) {
            return null;
        }
        GlobalValue.getInstance().setEnvType(envType);
        ApiUrls.getInstance().setEnvType(envType);
        return EnvCheck.getUrlByEnvType(envType);
    }

    @Override
    public EnvType getServerEnvType() {
        return GlobalValue.getInstance().getEnvType();
    }

    @Override
    public boolean existsStamp(Context context) {
        // True only for a non-empty picture string. A missing context makes getStampPic return
        // null, which gives false.
        return !TextUtils.isEmpty(getStampPic(context));
    }

    @Override
    public String getStampPic(Context context) {
        if (hasEmptyParam(null, context)) {
            return null;
        }
        initContext(context);
        // Each call reloads the picture from storage into the StampPicStore singleton before
        // returning its cached value, so the read must come first.
        StampPicStore.getInstance().readStampPic(context);
        return StampPicStore.getInstance().getStampPic();
    }

    @Override
    public boolean isPinExempt(Context context) {
        // A missing context yields false rather than an exception.
        if (hasEmptyParam(null, context)) {
            return false;
        }
        initContext(context);
        return CertManager.isPinExempt();
    }

    @Override
    public String getOpenId(Context context) {
        if (hasEmptyParam(null, context)) {
            return null;
        }
        initContext(context);
        return UserModel.getOpenId();
    }

    /**
     * 签发证书
     *
     * @param activity  界面上下文
     * @param userName  用户姓名
     * @param phoneNum  用户手机号 注意此处只能传递数字字符串 不能有括号或者-等特殊字符
     * @param ywxListener 以回调的形式返回结果
     */
    @Override
    public void certDown(Activity activity, String userName, String phoneNum, YWXListener ywxListener) {
        if (hasEmptyParam(ywxListener, activity, userName, phoneNum)) {
            return;
        }

        // Validation runs before initClient, so a rejected number reports PHONE_ERROR through the
        // listener and leaves client setup untouched.
        if (!ValidatorUtil.isPhone(phoneNum)) {
            ywxListener.callback(new ResultBean(ErrorCode.PHONE_ERROR, ErrorHint.PHONE_ERROR).toJson());
            return;
        }

        initClient(activity, userName);
        // When permissions are needed, PermissionActivity is launched with request code 101 and
        // PERMISSION_REFUSE is reported at once. No download starts in this call, so certDown must
        // be called again after the grant.
        if (needPermission(activity)) {//申请权限
            if (ywxListener != null) {
                PermissionActivity.start(activity, 101, PermissionChecker.requiredPermissions);
                ywxListener.callback(new ResultBean(ErrorCode.PERMISSION_REFUSE, ErrorHint.PERMISSION_REFUSE).toJson());
            }
            return;
        }
        // Reached only with a valid phone number and no pending permission request. The downloader
        // reports through the same listener.
        CertDownloader downloader = new CertDownloader(activity, ywxListener);
        downloader.download(userName, phoneNum);
    }

    /**
     * 处理扫码请求
     *
     * @param activity      上下文
     * @param YWXListener 以回调的形式返回结果
     * @param clientId      集成时候分配的id
     */
    @Override
    public void qrDispose(Activity activity, String clientId, String qrUrl, YWXListener YWXListener) {
        if (hasEmptyParam(YWXListener, activity, clientId, qrUrl)) {
            return;
        }

        initClient(activity, clientId);
        // QR handling proceeds only when checkPermission returns true.
        if (checkPermission(activity, YWXListener)) {
            QrCodeSignHandler.handleQrCode(activity, clientId, qrUrl, YWXListener);
        }

    }

    /**
     * 打开证书管理界面,查看签发的数字证书，更新证书，重置pin，切换是否免pin
     *
     * @param activity  界面上下文
     * @param YWXListener 以回调的形式返回结果
     */
    @Override
    public void showCertActivity(Activity activity, String userName, YWXListener YWXListener) {
        // Unlike the other listener methods, there is no hasEmptyParam check here, so the
        // arguments reach initClient and CertManager as given.
        initClient(activity, userName);
        CertManager.showCertActivity(activity, userName, YWXListener);
    }

    /**
     * 更新数字证书
     *
     * @param activity  界面上下文
     * @param YWXListener 以回调的形式返回结果
     */
    @Override
    public void certUpdate(Activity activity, String userName, YWXListener YWXListener) {
        if (hasEmptyParam(YWXListener, activity, userName)) {
            return;
        }
        initClient(activity, userName);

        CertManager.updateCert(activity, userName, YWXListener);
    }

    /**
     * 重置pin
     *
     * @param activity  界面上下文
     * @param YWXListener 以回调的形式返回结果
     */
    @Override
    public void certResetPin(Activity activity, String userName, YWXListener YWXListener) {
        if (hasEmptyParam(YWXListener, activity, userName)) {
            return;
        }
        initClient(activity, userName);

        CertManager.resetPin(activity, userName, YWXListener);
    }

    /**
     * 我要刻章
     *
     * @param activity  界面上下文
     * @param userName  用户姓名
     * @param YWXListener 以回调的形式返回结果
     */
    @Override
    public void drawStamp(Activity activity, String userName, YWXListener YWXListener) {
        if (hasEmptyParam(YWXListener, activity, userName)) {
            return;
        }

        // A missing activity, an empty userName or a null listener raises an Error here, so the
        // steps below can use all three directly.
        if (activity == null || TextUtils.isEmpty(userName) || YWXListener == null) {
            throw new Error("参数不能为空");
        }

        initClient(activity, userName);

        // Stamping requires a local certificate. Without one, the listener gets
        // CERT_NOT_EXISTS_LOCAL and no screen opens.
        if (!CertManager.existsCert(activity)) {
            YWXListener.callback(new CertResultBean(ErrorCode.CERT_NOT_EXISTS_LOCAL, ErrorHint.CERT_NOT_EXISTS).toJson());
            return;
        }

        // The activity and listener go to the PersonalStampManager singleton, not the intent,
        // which carries only the two ids. Both are set before startActivity so they exist when the
        // stamp screen starts; userName is sent as "clientId".
        PersonalStampManager.getInstance().bindActivity(activity);
        PersonalStampManager.getInstance().setListener(YWXListener);
        Intent intent = new Intent(activity, StampActivity.class);
        intent.putExtra("clientId", userName);
        intent.putExtra("userId", UserModel.getUserId());

        activity.startActivity(intent);
    }

    @Override
    public boolean existsCert(Context context) {
        if (hasEmptyParam(null, context)) {
            return false;
        }
        initContext(context);
        return CertManager.existsCert(context);
    }

    @Override
    public String clearCert(Context context) {
        // A missing context gives an empty string. Otherwise the value returned by
        // CertManager.clearCert is passed through.
        if (hasEmptyParam(null, context)) {
            return "";
        }
        initContext(context);
        return CertManager.clearCert(context);
    }

    @Override
    public boolean clearPin(Context context) {
        if (hasEmptyParam(null, context)) {
            return false;
        }
        initContext(context);

        // Returns false when UserModel has no openId, before CertManager is touched. Otherwise
        // true is returned as soon as clearPin returns, independent of its effect.
        if (TextUtils.isEmpty(UserModel.getOpenId())) {
            return false;
        }
        CertManager.clearPin(context);
        return true;
    }

    @Override
    public void initCertEnvType(CertEnvType type) {
        // Forwarded directly to GlobalValue without an argument check.
        GlobalValue.getInstance().initCertEnvType(type);
    }

    @Override
    public void signForSignAuto(Activity activity, String visitUserName, String resultHash, YWXListener YWXListener) {
        // visitUserName is passed twice to InnerSdk, and no argument check happens here.
        InnerSdk.get().signForSignAuto(activity, visitUserName, visitUserName, resultHash, YWXListener);
    }

    @Override
    public void signAutoInfo(Activity activity, String paramsJsonString, YWXListener YWXListener) {
        if (hasEmptyParam(YWXListener, activity, paramsJsonString)) {
            return;
        }

        // paramsJsonString is what initClient receives as its second argument here.
        initClient(activity, paramsJsonString);

        if (checkPermission(activity, YWXListener)) {
            SignAutoManager.querySignAutoInfo(activity, paramsJsonString, YWXListener);
        }
    }

    @Override
    public void stopSignAuto(Activity activity, String visitUserName, String resultHash, YWXListener YWXListener) {
        // As with signForSignAuto, visitUserName is passed twice and no argument check is made.
        InnerSdk.get().stopSignAuto(activity, visitUserName, visitUserName, resultHash, YWXListener);
    }

    @Override
    public void getUserInfo(Context context, String userid, final YWXListener YWXListener) {
        if (hasEmptyParam(YWXListener, context, userid)) {
            return;
        }

        initClient(context, userid);

        BaseModel baseModel = InnerModelHolder.getModel(context);
        boolean isUserExist = CertManager.existsCert(context);
        // Without a local certificate, an error NetBean goes through the same notifyUserInfoResult
        // path as a server reply, so the caller always receives UserBean JSON.
        if (!isUserExist) {
            NetBean errorBean = new NetBean();
            errorBean.setStatus(ErrorCode.CERT_NOT_EXISTS_LOCAL);
            errorBean.setMessage(ErrorHint.CERT_NOT_EXISTS);
            notifyUserInfoResult(errorBean, YWXListener);
            return;
        }
        String getUserInfoUrl = DoctorUrl.getInstance(context).getUserInfo();
        // The local named clientId holds the stored "userId" value, while the userid argument is
        // sent as "clientId". The openId comes from UserModel.
        String clientId = LocalDataManager.getString("userId");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", clientId);
        params.put("openId", UserModel.getOpenId());
        params.put("clientId", userid);
        // The listener is called from the INet callback of BaseModel.httpGet rather than from this
        // method itself.
        baseModel.httpGet(getUserInfoUrl, params, new INet() {
            @Override
            public void callback(NetBean netBean) {
                notifyUserInfoResult(netBean, YWXListener);
            }
        });
    }

    private void notifyUserInfoResult(NetBean netBean, YWXListener YWXListener) {
        // Every result, whether a local error or a server reply, is mapped by UserBean.setValues
        // and serialised to JSON. A null listener simply drops it.
        UserBean result = new UserBean();
        result.setValues(netBean);
        String resultJson = result.toJson();
        if (YWXListener != null) {
            YWXListener.callback(resultJson);
        }
    }

    /**
     * 以签名（集合）的形式签名，即签发的firmId
     *
     * @param activity   界面上下文
     * @param clientId   集成时候分配的id
     * @param businessId 业务id列表
     * @param callback   以回调的形式返回结果
     */
    @Override
    public void sign(Activity activity, String clientId, List<String> businessId, YWXListener callback) {
        // clientId fills both id parameters of signWithFirmId, followed by the business id list.
        InnerSdk.get().signWithFirmId(activity, clientId, clientId, businessId, callback);
    }

    /**
     * 保持一段时间的签名状态
     *
     * @param activity       界面上下文。
     * @param clientId       集成时候分配的id。
     * @param timeOutMinutes 保持签名状态的时间（分钟）。
     * @param YWXListener      操作的结果。
     */
    @Override
    public void keepPin(Activity activity, String clientId, int timeOutMinutes, YWXListener YWXListener) {
        // timeOutMinutes is boxed and checked with the other arguments, then forwarded unchanged
        // as minutes.
        if (hasEmptyParam(YWXListener, activity, clientId, timeOutMinutes)) {
            return;
        }

        initClient(activity, clientId);

        CertManager.keepPin(activity, clientId, timeOutMinutes, YWXListener);
    }

    /**
     * 指纹印章设置。
     */
    @Override
    public void alterFingerSignState(Context context, FingerSignState fingerSignState, YWXListener callback) {
        if (hasEmptyParam(callback, context, fingerSignState)) {
            return;
        }

        // Only initContext is called because no user or client id is given.
        initContext(context);

        CertManager.alterFingerSignState(context, fingerSignState, callback);

    }

    /**
     * 获取指纹盖章的配置。
     */
    @Override
    public FingerSignState getFingerSignState(Context context) {
        // No hasEmptyParam check comes first, so context is passed to initContext as given.
        initContext(context);
        return CertManager.getFingerSignState(context);
    }

    /**
     * 获取SDK版本号
     */
    @Override
    public String getVersion() {
        // Returned as a literal constant.
        return "3.5.0";
    }
}
