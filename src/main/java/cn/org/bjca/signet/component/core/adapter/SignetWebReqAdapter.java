/*
 * Dispatches page requests by action name. confirmid, retryocr and back only post a message to the
 * handler on the calling thread, while sendsms, active, selfreg and findback run gateway work on a
 * new thread. Each worker step posts its form to the gateway through HttpUtil, and check turns any
 * errCode other than "0" into a SignetApiException that AndroidUtil.handleException reports to the
 * handler. Values pass between steps through the static maps in SignetResultFactory and the
 * entries in ShareStoreUtil and CoreDataBaseDao.
 */
package cn.org.bjca.signet.component.core.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.SelfRegUserInfo;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveUserRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveUserResponse;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.bean.protocols.SelfRegRequest;
import cn.org.bjca.signet.component.core.bean.protocols.SelfRegResponse;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.runnables.ActiveDeviceRunnable;
import cn.org.bjca.signet.component.core.runnables.PrecheckRunnable;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.core.utils.StringUtil;

import org.bouncycastle.util.encoders.Hex;

import java.security.KeyPair;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries out what the pages under assets/MsspClient ask for (the action in url, the page's form
 * as JSON in jType): an SMS code to the phone, activation, self-registration, recovery, and the
 * steps of the id card confirmation; a failure ends the flow.
 */
public class SignetWebReqAdapter {

    private final Activity activity;
    private final Handler handler;

    /** The page's WebView and the caller's callback are the activity's; results go through handler. */
    public SignetWebReqAdapter(Activity activity, WebView webView, SignetBaseCallBack callBack, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void request(final String url, String jType) {
        // An empty jType gives an empty map, so every form.get below returns null instead of
        // failing; otherwise the JSON object is read as string pairs.
        @SuppressWarnings("unchecked")
        final Map<String, String> form = StringUtil.isEmpty(jType) ? Collections.<String, String>emptyMap()
                : JsonUtil.json2Object(jType, Map.class);
        if ("confirmid".equals(url)) {
            AndroidUtil.sendMessage(2025, null, handler);
        } else if ("retryocr".equals(url)) {
            // TEMP_OCR_CURRENT_TIME must already hold a decimal count, which is raised by one
            // before the message goes out; for example "1" becomes "2".
            int times = Integer.parseInt(SignetResultFactory.tmpResult.get("TEMP_OCR_CURRENT_TIME"));
            SignetResultFactory.tmpResult.put("TEMP_OCR_CURRENT_TIME", String.valueOf(times + 1));
            AndroidUtil.sendMessage(2024, null, handler);
        } else if ("back".equals(url)) {
            AndroidUtil.sendMessage(2115, null, handler);
        } else {
            // Network calls can't run on the UI thread, so each of the remaining actions gets a
            // fresh thread, and a SignetApiException thrown in it is reported through the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if ("sendsms".equals(url)) {
                            sendSms(form);
                        } else if ("active".equals(url)) {
                            activate(form);
                        } else if ("selfreg".equals(url)) {
                            selfRegister(form);
                        } else if ("findback".equals(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_KEY_USER_NAME", form.get("name"));
                            bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", form.get("idCardNumber"));
                            bundle.putString("BUNDLE_KEY_CARD_TYPE", form.get("cardType"));
                            bundle.putString("BUNDLE_KEY_ENTER_ORG", form.get("enterOrg"));
                            // run is called directly, so the recovery work happens on this worker
                            // thread and not on another one.
                            new ActiveDeviceRunnable(activity, handler, bundle).run();
                        } else {
                            // An unknown action name takes the same error path as a gateway
                            // failure.
                            throw new SignetApiException("0x12100000", "参数异常 : 不支持的请求" + url);
                        }
                    } catch (SignetApiException e) {
                        AndroidUtil.handleException(e, handler);
                    }
                }
            }).start();
        }
    }

    private static void check(MsspResponseBase response) throws SignetApiException {
        // Only the exact string "0" passes, so a null errCode also counts as a failure; the
        // gateway's own code and message become the exception's.
        if (!"0".equals(response.getErrCode())) {
            throw new SignetApiException(response.getErrCode(), response.getErrMsg());
        }
    }

    private void sendSms(Map<String, String> form) throws SignetApiException {
        Map<String, String> request = new HashMap<String, String>();
        request.put("appId", ShareStoreUtil.getInfo(activity, "APP_ID"));
        request.put("mobile", form.get("mobile"));
        // Only errCode is looked at, and success posts nothing to the handler from here.
        check(HttpUtil.postRequest(activity, "m2/sendsms", request, MsspResponseBase.class));
    }

    /**
     * Makes a key for each certificate of the app's policy, protected by the PIN (the caller's for
     * 2201 and 2202, the page's when the policy asks for one, otherwise a random one), has the
     * gateway certify them and keeps all of it; then the user logs in (2116).
     */
    private void activate(Map<String, String> form) throws SignetApiException {
        String msspID = ShareStoreUtil.getInfo(activity, "CURRENT_MSSP_ID");
        CoreDataBaseDao dao = CoreDataBaseDao.getDaoInstance(activity);
        AppPolicy policy = JsonUtil.json2Object(ShareStoreUtil.getInfo(activity, "APP_POLICY"), AppPolicy.class);
        // String.valueOf turns a missing REQ_CODE into "null", which matches neither code and
        // falls through to the policy checks.
        String requestCode = String.valueOf(SignetResultFactory.resultMap.get("REQ_CODE"));
        String pin;
        if ("2201".equals(requestCode) || "2202".equals(requestCode)) {
            // For these two request codes the PIN comes from the shared store, and the page's pin
            // field is neither read nor checked.
            pin = ShareStoreUtil.getInfo(activity, "PIN_GEN_CERT");
        } else if (usesPin(policy)) {
            pin = form.get("pin");
            if (!StringUtil.checkPinValue(pin)) {
                throw new SignetApiException("0x12100000", "参数异常 : PIN码长度不能小于6或大于12，且不能包含特殊字符");
            }
        } else {
            // Eight random bytes give a 16-character hex PIN. It is saved under _RANDOM_PIN for
            // this mssp id before the gateway call, so it stays stored even if activation then
            // fails.
            pin = Hex.toHexString(CalculateUtil.randomBytes(8));
            dao.updateInfo(msspID, "_RANDOM_PIN", pin);
        }
        Map<String, KeyPair> keys = new HashMap<String, KeyPair>();
        for (CertPolicy certPolicy : policy.getCertPolicys()) {
            // Keys are named from the algorithm and sign type alone, so when two policies share
            // both, only the later key pair stays in the map.
            keys.put(CalculateUtil.keyName(certPolicy.getAlgoPolicy(), certPolicy.getSignType(), false),
                    CalculateUtil.genKeyPair(certPolicy.getAlgoPolicy(), certPolicy.getKeyLength()));
        }
        ActiveUserRequest request = new ActiveUserRequest();
        request.setAccessToken(dao.getInfo(msspID, "_TOKEN"));
        request.setCertParams(CalculateUtil.certParams(keys));
        ActiveUserResponse response = HttpUtil.postRequest(activity, "m2/activeuser", request, ActiveUserResponse.class);
        // saveUserKeys runs only after check passes, so a rejected activation stores no keys.
        check(response);
        CalculateUtil.saveUserKeys(activity, msspID, pin, keys, response.getUserActiveResult());
        AndroidUtil.sendMessage(2116, null, handler);
    }

    private static boolean usesPin(AppPolicy policy) {
        for (CertPolicy certPolicy : policy.getCertPolicys()) {
            // Case is ignored, and a null policy value never matches; an empty policy list gives
            // false.
            if ("USE_PIN".equalsIgnoreCase(certPolicy.getUsePINPolicy())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the user whose id card was read, with the phone and the SMS code he gave, then
     * takes him into activation with the code the gateway issued.
     */
    private void selfRegister(Map<String, String> form) throws SignetApiException {
        SelfRegUserInfo userInfo = new SelfRegUserInfo();
        // The name and id number come from the earlier OCR step's map, not from the page, so
        // selfreg needs ocrInfoMap to be filled before it runs.
        userInfo.setName(SignetResultFactory.ocrInfoMap.get("USER_NAME"));
        userInfo.setIdCardNumber(SignetResultFactory.ocrInfoMap.get("USER_ID_CARD_NUMBER"));
        userInfo.setMobile(form.get("mobile"));
        SelfRegRequest request = new SelfRegRequest();
        request.setAppId(ShareStoreUtil.getInfo(activity, "APP_ID"));
        request.setUserInfo(userInfo);
        Map<String, String> extMap = new HashMap<String, String>();
        extMap.put("smsCode", form.get("smsCode"));
        request.setExtMap(extMap);
        SelfRegResponse response = HttpUtil.postRequest(activity, "m2/selfreg", request, SelfRegResponse.class);
        check(response);
        // After the gateway accepts the registration, the shared result map records that this user
        // registered himself, along with his mobile, for the steps that follow.
        SignetResultFactory.resultMap.put("USER_SELFREGISTER", "1");
        SignetResultFactory.resultMap.put("USER_MOBILE", form.get("mobile"));
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_ACTIVE_CODE", response.getAuthCode());
        // The gateway's auth code is handed over as the activation code, and the precheck runs
        // synchronously on this worker thread.
        new PrecheckRunnable(activity, handler, bundle).run();
    }
}
