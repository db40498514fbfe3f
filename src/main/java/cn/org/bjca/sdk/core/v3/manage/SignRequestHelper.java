/*
 * Runs one signing request from getting the PIN to the listener callback. An entry method stores
 * the request kind in signType plus its inputs. startRequest then builds a SignResultHandler and
 * asks PinSignManager.checkSignAuth for a PIN. A PIN arriving as 8101 is routed by dispatchRequest
 * to one of four POST requests, each reporting its NetBean back as 8205 or 8206. The handler turns
 * those, or a cancel (8102 or 8103), into a JSON callback on the listener. Fields live on the
 * instance, so one request's inputs stay set until a later entry overwrites them.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ApiUrls;
import cn.org.bjca.sdk.core.inner.model.UserModel;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名请求
 */
public final class SignRequestHelper {

    /**
     * Receives the JSON result of the request.
     */
    private YWXListener listener;
    private SignResultHandler resultHandler;
    private Context context;
    private String clientId;
    private String orderFirmId;
    private List<String> signDataIds;
    private String uuid;
    /**
     * Set by the entry method before startRequest; dispatchRequest reads it only after the PIN
     * arrives.
     */
    private int signType;
    // 处方签名
    private static final int SIGN_RECIPE = 10;
    // 签名数据列表签名
    private static final int SIGN_DATA_LIST = 11;
    // 通过sysTag签名
    private static final int SIGN_WITH_SYS_TAG = 12;
    // 通过uuid验证签名码
    private static final int SIGN_WITH_UUID = 13;
    private String sysTag;

    // 回调
    private void initCallback(Context context, String clientId, YWXListener listener) {
        this.context = context;
        this.listener = listener;
        this.clientId = clientId;
        this.clientId = clientId;
        // Rebuilt on every start, so the handler passed to checkSignAuth always belongs to the
        // current request.
        resultHandler = new SignResultHandler(this, this.listener);
    }

    private void startRequest(Context context, String clientId, YWXListener listener) {
        initCallback(context, clientId, listener);
        // 先要判断使用什么方法验证签名
        PinSignManager.checkSignAuth(this.context, resultHandler);
    }

    /**
     * 处方签名
     *
     * @param orderFirmId The order firm identifier.
     * @param signDataIds The sign data ids.
     * @param listener    The listener.
     */
    public void signData(Context context, String clientId, String orderFirmId, List<String> signDataIds, YWXListener listener) {
        this.orderFirmId = orderFirmId;
        this.signDataIds = signDataIds;
        signType = SignRequestHelper.SIGN_RECIPE;
        startRequest(context, clientId, listener);
    }

    /**
     * The PIN is later posted with clientId and uuid, and the reply comes back through 8206.
     */
    public void signByUuid(Context context, String clientId, String uuid, final YWXListener listener) {
        signType = SignRequestHelper.SIGN_WITH_UUID;
        this.uuid = uuid;
        startRequest(context, clientId, listener);
    }

    /**
     * signDataIds
     *
     * @param signDataIds The sign data ids.
     * @param listener    The listener.
     */
    void signDataIds(Context context, String clientId, List<String> signDataIds, YWXListener listener) {
        // orderFirmId isn't set here, so requestSignList sends it only if an earlier call on this
        // instance left a non-empty value.
        signType = SignRequestHelper.SIGN_DATA_LIST;
        this.signDataIds = signDataIds;
        startRequest(context, clientId, listener);
    }

    /**
     * 通过一个系统标志，完成签名
     *
     * @param sysTag      系统标志
     * @param orderFirmId The firm identifier.
     * @param listener    The listener.
     */
    void signBySysTag(Context context, String clientId, String orderFirmId, String sysTag, YWXListener listener) {
        signType = SignRequestHelper.SIGN_WITH_SYS_TAG;
        this.sysTag = sysTag;
        this.orderFirmId = orderFirmId;
        startRequest(context, clientId, listener);
    }

    // 发起请求
    private void dispatchRequest(String pin) {
        // Example: signBySysTag set 12, so the PIN goes to requestSysTagSign.
        switch (signType) {
            case SIGN_RECIPE:
                // 处方签名
                requestSign(pin);
                break;
            case SIGN_DATA_LIST:
                // 签名数据列表签名
                requestSignList(pin);
                break;
            case SIGN_WITH_SYS_TAG:
                // 通过sysTag完成签名
                requestSysTagSign(pin);
                break;
            case SIGN_WITH_UUID:
                requestUuidSign(pin);
                break;
        }
    }

    private void requestSign(String pin) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("clientId", clientId);
        if (!TextUtils.isEmpty(orderFirmId)) {
            map.put("orderFirmId", orderFirmId);
        }
        map.put("signDataIdList", signDataIds);
        map.put("userId", UserModel.getUserId());
        map.put("pin", PinSignManager.encodePin(pin));
        String url = ApiUrls.getInstance().getRecipeAuthorizeSignUrl();

        // Only this request shows a loading dialog, and its callback closes it first, whatever the
        // result.
        DialogUtils.showLoading(context);
        NetManage.post(url, map, new INet() {
            @Override
            public void callback(NetBean result) {
                DialogUtils.closeLoading();
                // On success the stamp picture and signed ids are attached as a DataBean;
                // handleSignResult still builds its own ResultBean from status and message.
                if (result.check()) {
                    DataBean bean = new DataBean();
                    bean.setStampPic(StampPicStore.getInstance().getStampPic());
                    bean.setUniqueIds(signDataIds);
                    result.setData(bean);
                }

                // Recipe, list and sysTag signing all report as 8205, so they share
                // handleSignResult.
                Message msg = resultHandler.obtainMessage();
                msg.what = 8205;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        });
    }

    private void requestSignList(String pin) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("clientId", clientId);
        if (!TextUtils.isEmpty(orderFirmId)) {
            map.put("orderFirmId", orderFirmId);
        }
        map.put("signDataIdList", signDataIds);
        map.put("userId", UserModel.getUserId());
        map.put("pin", PinSignManager.encodePin(pin));
        String url = ApiUrls.getInstance().getForwardAuthorizeSignUrl();
        NetManage.post(url, map, new INet() {
            @Override
            public void callback(NetBean result) {
                Message msg = resultHandler.obtainMessage();
                msg.what = 8205;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        });
    }

    private void requestUuidSign(String pin) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("clientId", clientId);
        map.put("uuid", uuid);
        map.put("pin", PinSignManager.encodePin(pin));
        String url = ApiUrls.getInstance().getAuthorizeAuthenticationUrl();
        NetManage.post(url, map, new INet() {
            @Override
            public void callback(NetBean result) {
                Message msg = resultHandler.obtainMessage();
                // uuid requests answer with 8206, so handleUuidResult returns the whole NetBean
                // rather than a ResultBean.
                msg.what = 8206;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 通过sysTag完成签名
     */
    private void requestSysTagSign(String pin) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("sysTag", sysTag);
        if (!TextUtils.isEmpty(orderFirmId)) {
            // Here the firm id goes under the key firmId, and neither clientId nor userId is
            // included.
            param.put("firmId", orderFirmId);
        }
        param.put("pin", PinSignManager.encodePin(pin));
        String url = ApiUrls.getInstance().getSelfSignAuthorizeSureUrl();
        NetManage.post(url, param, new INet() {
            @Override
            public void callback(NetBean result) {
                Message msg = resultHandler.obtainMessage();
                msg.what = 8205;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        });
    }

    // 失败回调
    private void finishWithResult(ResultBean result) {
        finish(result.toJson());
    }

    private void finishWithNet(NetBean bean) {
        finish(bean.toJson());
    }

    private void finish(String json) {
        // The handler is detached after the callback, so any later message finds owner null and is
        // ignored.
        listener.callback(json);
        resultHandler.removeCallbacksAndMessages(null);
        resultHandler.detach();
    }

    // 处理签名结果
    private void handleSignResult(NetBean result) {
        // Starts from the server's status and message; only on success are they replaced by
        // SUCCESS plus the stamp picture and signDataIds. A failing reply keeps the server's own
        // status text.
        ResultBean res = new ResultBean(result.getStatus(), result.getMessage());
        if (result.check()) {
            // 这里要回传签名的pic

            res.setStatus(ErrorCode.SUCCESS);
            res.setMessage(ErrorHint.SUCCESS);
            res.setStampPic(StampPicStore.getInstance().getStampPic());
            res.setUniqueIds(signDataIds);
        }
        listener.callback(res.toJson());
        // Pending messages are dropped but the handler stays attached, unlike finish.
        resultHandler.removeCallbacksAndMessages(null);
    }

    // uuid返回结果
    private void handleUuidResult(NetBean result) {
        if (!result.check()) {
            // A failed reply loses its data before serialising; a successful one is returned
            // whole.
            result.setData(null);
        }
        listener.callback(result.toJson());
    }

    static class SignResultHandler extends Handler {
        private SignRequestHelper owner;

        SignResultHandler(SignRequestHelper owner, YWXListener listener) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // owner is null after detach, so late messages do nothing.
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case 8101:// 验证签名码成功
                    // An 8101 without a PIN is ignored and no request is sent.
                    if (msg.obj != null) {
                        String pin = String.valueOf(msg.obj);
                        owner.dispatchRequest(pin);
                    }
                    break;
                case 8102:
                // Both cancel messages end the request with CANCEL and detach the handler.
                case 8103:// 与网络请求无关的回调
                    ResultBean result = new ResultBean(ErrorCode.CANCEL, "用户取消操作");
                    owner.finishWithResult(result);
                    break;

                case 8205:// 处方签名返回结果
                    owner.handleSignResult((NetBean) msg.obj);
                    break;

                // 8109 passes a NetBean straight to the listener and detaches.
                case 8109:
                    owner.finishWithNet((NetBean) msg.obj);
                    break;
                case 8206:
                    owner.handleUuidResult((NetBean) msg.obj);
                    break;
            }
        }

        public void detach() {
            owner = null;
        }
    }

}
