package cn.org.bjca.cert.utils;

import android.content.Context;

/**
 * 验证接口类，包括验证手机证书合法性与服务器证书合法性
 */

public interface ILoginThread {
    /**
     * 服务器验证Android客户端证书的合法性
     *
     * @param context
     * @param dsvsdto
     */
    public void verifyClient(Context context, DSVSDTO dsvsdto);

    /**
     * Android客户端验证服务器证书的合法性
     *
     * @param context
     * @param url 获取服务器证书请求的URL地址
     * @param alg 算法类型
     * @param pin 登录pin码
     */
    public void verifyServer(Context context, String url, String alg, String pin);
}
