/*
 * Sends the query, start and stop of automatic signing to the portal. Each request posts the
 * current user's id and the given clientId through NetManage, and the portal's answer goes to the
 * YWXListener as JSON. Starting first asks for the PIN in a PinInputDialog, then sends it encoded
 * together with resultHash. Stopping sends resultHash without a PIN. The activity parameter is
 * used only as the dialog's parent.
 */
package cn.org.bjca.sdk.core.inner.manage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ApiUrls;
import cn.org.bjca.sdk.core.inner.model.UserModel;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.manage.PinSignManager;
import cn.org.bjca.sdk.core.v3.pin.PinInputDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Automatic signing on the portal: what is set, starting it with the PIN the user confirms, and
 * stopping it.
 */
public class SignAutoManager {

    private static Map<String, Object> params(String clientId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", UserModel.getUserId());
        params.put("clientId", clientId);
        return params;
    }

    /**
     * The answer is passed on whatever its status, so the listener must check the status itself.
     */
    private static INet report(final YWXListener listener) {
        return new INet() {
            @Override
            public void callback(NetBean netBean) {
                listener.callback(netBean.toJson());
            }
        };
    }

    public static void querySignAutoInfo(Activity activity, String clientId, YWXListener listener) {
        NetManage.post(ApiUrls.getInstance().getSelfSignInfoUrl(), params(clientId), report(listener));
    }

    public static void startSignAuto(Activity activity, final String clientId, final String resultHash,
                                     final YWXListener listener) {
        // The handler is bound to the main looper, so handleMessage runs on the UI thread.
        new PinInputDialog(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only message 8101 carries the PIN in msg.obj and leads to the request. Every
                // other message is reported as a cancel, and the portal is not contacted.
                if (msg.what == 8101) {
                    Map<String, Object> params = params(clientId);
                    params.put("resultHash", resultHash);
                    params.put("pin", PinSignManager.encodePin(String.valueOf(msg.obj)));
                    NetManage.post(ApiUrls.getInstance().getSelfSignAuthSignUrl(), params, report(listener));
                } else {
                    listener.callback(new ResultBean(ErrorCode.CANCEL, "用户取消操作").toJson());
                }
            }
        }).show();
    }

    public static void stopSignAuto(Activity activity, String clientId, String resultHash, YWXListener listener) {
        Map<String, Object> params = params(clientId);
        params.put("resultHash", resultHash);
        NetManage.post(ApiUrls.getInstance().getSelfSignQuitUrl(), params, report(listener));
    }
}
