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
     * @param DSVSDTO
     */
    public void verifyClient(Context context, DSVSDTO DSVSDTO);

    /**
     * Android客户端验证服务器证书的合法性
     *
     * @param context
     * @param cert      服务器证书
     * @param signValue 服务器对随机数的签名值
     * @param serverUrl 获取服务器证书请求的URL地址
     */
    public void verifyServer(Context context, String cert, String signValue, String serverUrl);
}
