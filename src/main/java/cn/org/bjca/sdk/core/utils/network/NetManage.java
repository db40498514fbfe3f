/*
 * Entry point for the SDK's HTTP calls. Each static method packs its arguments into an
 * HttpAsyncTask and starts it on the shared thread pool, so requests run in parallel instead of
 * queuing on AsyncTask's serial default. Replies come back through HttpLister, which turns an
 * HttpResult into a NetBean and hands it to the caller's INet on success and on failure alike.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.bean.NetBeanWithData;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;
import cn.org.bjca.sdk.core.v3.bean.NetRequestBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 网络请求管理类
 */
public class NetManage {

    /**
     * Adapts the low-level callback to INet and keeps no state beyond the listener, so a new one
     * is made for each request.
     */
    private static class HttpLister implements IHttpResult {

        private INet netLister;

        HttpLister(INet lister) {
            netLister = lister;
        }

        @Override
        public void onSuccess(HttpResult result) {
            Gson gson = new Gson();
            NetBean bean = new NetBean();
            NetBeanWithData beanWithData = null;
            try {
                // Gson returns null for an empty body, which the null check below also handles.
                bean = gson.fromJson(result.getContent(), NetBean.class);
            } catch (Exception e) {
                // A body that is not JSON is taken like an empty one.
                Log.w("onSuccess", "onSuccess", e);
                bean = null;
            }
            if (bean != null) {
                try {
                    // Parsed a second time as NetBeanWithData to pick up the data field in that
                    // type's form.
                    beanWithData = gson.fromJson(result.getContent(), NetBeanWithData.class);
                } catch (Exception e) {
                    Log.w("onSuccess", "onSuccess", e);
                }
            } else {
                bean = new NetBean();
            }
            // Data is cleared when check() fails, but a non-null data from NetBeanWithData is
            // still put back below, whatever check() said.
            if (!bean.check()) {
                bean.setData(null);
            }
            if (beanWithData != null && beanWithData.getData() != null) {
                bean.setData(beanWithData.getData());
            }

            netLister.callback(bean);
        }

        @Override
        public void onFailure(HttpResult result) {
            NetBean bean = new NetBean();
            bean.setStatus(ErrorCode.ERROR_NET);
            String defaultMessage = "网络请求失败，网络错误码：" + result.getStatus();
            String errorMessage = defaultMessage;
            if (!TextUtils.isEmpty(result.getContent())) {
                errorMessage = result.getContent();
            }
            // With status 500 and an empty body, the message is the default text ending in 500,
            // then a tab and 500 again; a non-empty body replaces only the text before the tab.
            bean.setMessage(errorMessage + "\t" + result.getStatus());
            netLister.callback(bean);
        }
    }

    public static void post(String url, Map data, INet netLister) {
        // With HTML escaping off, characters such as <, > and = keep their literal form in the
        // JSON; the whole JSON string is passed as the single jsonMap entry of a type 3 request.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(data);
        Map dataMap = new HashMap<>();
        dataMap.put("jsonMap", json);
        HttpAsyncTask taskValue = new HttpAsyncTask(3, url, dataMap, new HttpLister(netLister));
        taskValue.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public static void post(String url, NetRequestBean data, INet netLister) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(data);
        Map dataMap = new HashMap<>();
        dataMap.put("jsonMap", json);
        HttpAsyncTask taskValue = new HttpAsyncTask(3, url, dataMap, new HttpLister(netLister));
        taskValue.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void get(String url, Map data, INet netLister) {
        HttpAsyncTask taskValue = new HttpAsyncTask(0, url, data, new HttpLister(netLister));
        taskValue.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void get(String url, INet netLister) {
        get(url, null, netLister);
    }

    public static void postForm(String url, Map data, INet netLister) {
        HttpAsyncTask taskValue = new HttpAsyncTask(2, url, data, new HttpLister(netLister));
        taskValue.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
