/*
 * Callback pair through which HttpAsyncTask hands back a finished request, split by outcome.
 */
package cn.org.bjca.sdk.core.utils.network;

import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

/**
 * 网络请求回调接口
 *
 */
public interface IHttpResult {
    public void onSuccess(HttpResult result);
    public void onFailure(HttpResult result);
}
