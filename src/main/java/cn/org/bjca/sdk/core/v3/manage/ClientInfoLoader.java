/*
 * Looks up the current user's information for a given client. It reads the stored userId, sends it
 * with clientId as GET parameters to the user-info URL, and hands the NetBean reply to the
 * caller's Handler as message 8002.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.os.Handler;
import android.os.Message;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ApiUrls;
import cn.org.bjca.sdk.core.utils.network.NetManage;

import java.util.HashMap;

/**
 * 获取用户在客户端下的信息
 */
public class ClientInfoLoader {

    public static void queryClientInfo(String clientId, final Handler handler) {

        final String url = ApiUrls.getInstance().getUserInfoUrl();
        String userId = LocalDataManager.getString("userId");
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userId);
        param.put("clientId", clientId);
        NetManage.get(url, param, new INet() {
            @Override
            public void callback(NetBean result) {
                // The reply reaches the caller only through this message, so the Handler passed in
                // must be non-null and must handle what 8002 with a NetBean in obj.
                Message msg = handler.obtainMessage();
                msg.what = 8002;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

}
