/*
 * Base for SDK models: keeps the application context and offers a certificate check, a local-data
 * reset that preserves the device id, and a GET helper over NetManage.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.manage.LocalDataManager;

import java.util.HashMap;

public class BaseModel {

    protected Context context;

    public BaseModel(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 本地是否存在证书信息
     *
     * @return true 存在 false 不存在证书
     */
    public boolean hasCert() {
        return UserModel.existsCert();
    }

    /**
     * Does nothing and returns false when no msspId is stored. Otherwise it wipes all local data
     * and writes the previous deviceId back if it was non-empty, so the device keeps its id across
     * the reset.
     */
    public boolean resetKeepingDeviceId(Context context) {
        String MsspId = LocalDataManager.getString("msspId");
        if (TextUtils.isEmpty(MsspId)) return false;
        String deviceId = LocalDataManager.getString("deviceId");
        LocalDataManager.clear();
        if (!TextUtils.isEmpty(deviceId)) LocalDataManager.save("deviceId", deviceId);
        return true;
    }

    public final void httpGet(String url, HashMap<String, Object> params, INet listener) {
        NetManage.get(url, params, listener);
    }

}
