/*
 * Uploads a base64 stamp picture for one client and user and caches it in StampPicStore when the
 * server accepts it. The result goes to two listeners: the INet passed with each call gets the raw
 * reply, and a YWXListener registered with setListener gets a success JSON only. A static busy
 * flag drops any call made within two seconds of the previous one, and a dropped call invokes
 * neither listener. notifyCancelled sends a cancel result through the same YWXListener.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.app.Activity;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.fingerprint.TokenCoder;
import cn.org.bjca.sdk.core.v3.manage.StampPicStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class PersonalStampManager {
    private static PersonalStampManager instance;
    private WeakReference<Activity> activityRef;
    private static boolean busy;
    private YWXListener listener;

    private PersonalStampManager() {
    }

    public static PersonalStampManager getInstance() {
        if (instance == null) {
            synchronized (PersonalStampManager.class) {
                instance = new PersonalStampManager();
            }
        }
        return instance;
    }

    public PersonalStampManager bindActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        return instance;
    }


    /**
     * 方法描述： 手动取消设置签章
     */
    public void notifyCancelled() {
        if (listener != null) {
            ResultBean resultBean = new ResultBean(ErrorCode.CANCEL, "用户取消操作");
            listener.callback(resultBean.toJson());
        }
    }

    /**
     * 方法描述： 设置个人签章
     *
     * @param stampPic       签章图片
     * @param clientId       客户端id
     * @param userId         用户id
     * @param listener       监听
     */
    public final void setPersonalStamp(final String stampPic, final String clientId, final String userId, final INet listener) {
        // Returns without any callback while busy, so a caller waiting on its INet gets nothing
        // for a repeated request.
        if (busy) return;
        startCooldown();

        Map<String, Object> params = new HashMap<>();
        List<String> list = new ArrayList<>();
        // The single client id is sent as a one-element list under clientList.
        list.add(clientId);
        params.put("clientList", list);
        params.put("userId", userId);
        params.put("openId", TokenCoder.insertSeparators(userId));
        params.put("stampBase64", stampPic);

        String url = ApiUrls.getInstance().getSetHeadImageOrBindStampUrl();
        NetManage.post(url, params, new INet() {
            @Override
            public void callback(NetBean netBean) {
                if (netBean.check()) {
                    // Cached before the callbacks run, so a later SignManage.sign reports this
                    // picture in its success result.
                    StampPicStore.getInstance().setStampPic(stampPic);
                    if (PersonalStampManager.this.listener != null) {
                        ResultBean resultBean = new ResultBean(ErrorCode.SUCCESS, "设置个人签章成功");
                        resultBean.setStampPic(stampPic);
                        PersonalStampManager.this.listener.callback(resultBean.toJson());
                    }
                }
                // Runs on success and failure alike; on success it runs after the YWXListener.
                listener.callback(netBean);
            }

        });
    }

    // 两秒内忽略重复的设置请求
    private void startCooldown() {
        busy = true;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                busy = false;
                timer.cancel();
            }
        }, 2000, 1);

    }

    /**
     * 方法描述：存储监听对象
     *
     * @param listener 监听对象
     * @return PersonalStampManager对象
     */
    public final PersonalStampManager setListener(YWXListener listener) {
        this.listener = listener;
        return instance;
    }

}
