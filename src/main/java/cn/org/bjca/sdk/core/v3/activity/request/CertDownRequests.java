/*
 * Runs the certificate download for a screen that owns a Handler. Each step's result reaches that
 * handler as a NetBean in a message: what 1000 for the SMS code, 1001 for the download.
 * submitCertDown chains three steps, each started from the previous callback. First the portal
 * returns an authCode and appId. Then signet registers with that code and the PIN to get an
 * msspId. Finally bindCert posts the signing certificate to the portal. A failure at any step
 * stops the chain and sends its NetBean as 1001, so each download ends in one 1001 message.
 */
package cn.org.bjca.sdk.core.v3.activity.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.sdk.core.inner.bean.CertActiveBean;
import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.handler.CertActiveHandler;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ApiUrls;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.manage.SignetManager;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.manage.PinSignManager;
import cn.org.bjca.sdk.core.v3.manage.ResultReporter;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.RegisterType;
import cn.org.bjca.signet.sdk.SignetSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * The requests of the certificate download screen: the SMS code (1000), and the download itself
 * (1001): the activation code from the portal, activation on the gateway with the PIN, and the
 * binding of the certificate on the portal.
 */
public class CertDownRequests {

    private static Context appContext() {
        return GlobalValue.getInstance().getContext();
    }

    /**
     * obtainMessage takes a pooled Message targeted at this handler. sendMessage delivers it on
     * the handler's own thread, whichever thread the network callback ran on.
     */
    private static void send(Handler handler, int what, NetBean bean) {
        Message message = handler.obtainMessage(what, bean);
        handler.sendMessage(message);
    }

    public static void requestVerifyCode(String phone, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        NetManage.post(ApiUrls.getInstance().getSmsVerifyCodeUrl(), params, new INet() {
            @Override
            public void callback(NetBean netBean) {
                send(handler, 1000, netBean);
            }
        });
    }

    /**
     * pin must not be null. A null pinAgain counts as a mismatch.
     */
    public static boolean isPinMismatch(String pin, String pinAgain) {
        return !pin.equals(pinAgain);
    }

    public static void submitCertDown(final String pin, String verifyCode, final String userId, final Handler handler) {
        final Context context = appContext();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("verifyCode", verifyCode);
        // The portal gets the PIN only in encoded form, while the RegisterCallBack below takes it
        // as typed.
        params.put("pin", PinSignManager.encodePin(pin));
        NetManage.post(DoctorUrl.getInstance(context).getActiveCode(), params, new INet() {
            @Override
            public void callback(NetBean netBean) {
                if (!netBean.check()) {
                    send(handler, 1001, netBean);
                    return;
                }
                final DataBean data = (DataBean) netBean.getData();
                SignetCoreApi.setShowPrivacyMode(context, -1);
                // The signet instance is set up with this answer's appId and the gateway address
                // before the register call uses it.
                SignetSDKInstance.getInstance(context, data.getAppId(), DoctorUrl.getInstance(context).getXbyUrl());
                SignetCoreApi.useCoreFunc(new RegisterCallBack(context, data.getAuthCode(), RegisterType.COORDINATE, pin) {
                    @Override
                    public void onRegisterResult(RegisterResult result) {
                        // Only the error code "0x00000000" counts as success. For any other code,
                        // the screen gets a NetBean built here, whose status is the gateway's code
                        // rather than "0", so check() fails on it.
                        if (!"0x00000000".equals(result.getErrCode())) {
                            NetBean failed = new NetBean();
                            failed.setStatus(result.getErrCode());
                            failed.setMessage(result.getErrMsg());
                            send(handler, 1001, failed);
                            return;
                        }
                        // The msspId from registration goes on to binding, and data still carries
                        // the appId for the binding callback.
                        bindCert(context, userId, data, result.getMsspID(), handler);
                    }
                });
            }
        });
    }

    private static void bindCert(Context context, String userId, final DataBean data, final String msspId,
                                 final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("msspId", msspId);
        // The certificate sent is the RSA signing certificate that signet holds for the new
        // msspId.
        params.put("cert", SignetManager.getCert(context, msspId, CertType.RSA_SIGN_CERT));
        NetManage.post(DoctorUrl.getInstance(context).bindCert(), params, new INet() {
            @Override
            public void callback(NetBean netBean) {
                // Only a successful answer gets msspId and appId added to its data, and saveResult
                // later reads them from there. The answer goes to the handler either way.
                if (netBean.check()) {
                    DataBean bound = (DataBean) netBean.getData();
                    bound.setMsspId(msspId);
                    bound.setAppId(data.getAppId());
                }
                send(handler, 1001, netBean);
            }
        });
    }

    /** Keeps what the download gave (through CertActiveHandler) and reports success once. */
    public static void saveResult(String clientId, String userId, NetBean bean) {
        // bean must be a successful 1001 answer from bindCert, whose data carries msspId and
        // appId. phone and stampPic come from the portal's binding answer.
        DataBean data = (DataBean) bean.getData();
        CertActiveBean active = new CertActiveBean();
        active.setMsspId(data.getMsspId());
        active.setAppId(data.getAppId());
        active.setUserId(userId);
        active.setPhone(data.getPhone());
        active.setStampPic(data.getStampPic());
        // The listener forwards whatever JSON CertActiveHandler produces to ResultReporter
        // unchanged.
        new CertActiveHandler(appContext(), new YWXListener() {
            @Override
            public void callback(String json) {
                ResultReporter.report(json);
            }
        }).success(active);
    }
}
