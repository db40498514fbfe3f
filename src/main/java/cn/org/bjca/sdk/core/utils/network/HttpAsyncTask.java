/*
 * Runs one HTTP request on a background thread and reports the outcome through an IHttpResult.
 * setHeader must be called before execute for its headers to apply. doInBackground merges them
 * over the common headers and dispatches on type to NetUtils, and onPostExecute then routes the
 * result by status code.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.os.AsyncTask;

import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

import java.util.Map;

/**
 * 网络请求异步封装
 *
 */
public class HttpAsyncTask extends AsyncTask<Void, Integer, HttpResult> {

    private IHttpResult mContext = null;
    private String url = null;
    private Map<String, String> params = null;
    private int type = 0;
    private Map<String, String> header;


    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    /**
     * @param type    0：get ；2：表单post ；3：json post
     * @param url     请求地址
     * @param params  请求参数；没有传null
     * @param context 结果回调
     */
    public HttpAsyncTask(int type, String url, Map<String, String> params, IHttpResult context) {
        this.mContext = context;
        this.url = url;
        this.params = params;
        this.type = type;
    }


    @Override
    protected HttpResult doInBackground(Void... voids) {
        HttpResult httpResult = new HttpResult();

        // getNetHeaderMap returns a new map on each call, so these per-task headers stay local to
        // this request; on equal keys they override the common ones.
        Map<String, String> netHeaderMap = NetHeaderManager.getStance().getNetHeaderMap();
        if (header != null) {
            netHeaderMap.putAll(header);
        }


        // Any type other than 0, 2 or 3 sends nothing and returns the empty HttpResult made above.
        switch (type) {
            case 0:
                httpResult = NetUtils.get(url, params, netHeaderMap);
                break;
            case 2:
                httpResult = NetUtils.post(url, params, netHeaderMap);
                break;
            case 3:
                httpResult = NetUtils.postJson(url, params, netHeaderMap);
                break;
        }
        return httpResult;
    }


    @Override
    protected void onPostExecute(HttpResult result) {

        if (mContext != null) {
            // Only status 200 counts as success; other 2xx codes also go to onFailure.
            if (result.getStatus() == 200) {
                mContext.onSuccess(result);
            } else {
                mContext.onFailure(result);
            }
        }
    }

}
