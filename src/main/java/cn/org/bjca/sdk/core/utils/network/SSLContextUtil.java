/*
 * Builds a new TLS SSLContext on every call, initialised with the platform's default key and trust
 * managers and a fresh SecureRandom; any failure is logged and yields null.
 */
package cn.org.bjca.sdk.core.utils.network;

import cn.org.bjca.sdk.core.utils.Logs;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

/*
 * SSL 安全证书
 *
 */
public class SSLContextUtil {

    /**
     * 安全协议SSLContext
     */
    public static SSLContext getSLLContext() {
        SSLContext sslContext=null;
        try {
            sslContext = SSLContext.getInstance("TLS");

            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            Logs.e("SSLContext ",e);
        }

        return sslContext;
    }

}
