/*
 * Sends HTTP GET and POST requests with HttpURLConnection and returns the status and body in an
 * HttpResult. get builds a URL-encoded query string, while post and postJson only set the
 * Content-Type header. All three then call netRequest, which applies TLS settings, timeouts and
 * headers, writes a body for non-GET requests and reads the response only on status 200. Timeouts
 * and other failures are caught and logged through LogModel rather than thrown, so callers must
 * inspect the HttpResult status. The class holds no mutable state, and each request opens its own
 * connection.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class NetUtils {

    private static final String GET = "GET";
    private static final String POST = "POST";

    /**
     * Both values go to setConnectTimeout and setReadTimeout; exceeding either ends in the
     * SocketTimeoutException branch of netRequest, which reports CODE_TIME_OUT.
     */
    private static final int TIME_OUT_CONN = 10000; //连接超时时间，毫秒
    private static final int TIME_OUT_READ = 20000; //读取超时时间，毫秒

    public static final int GET_TYPE = 0;
    public static final int POST_TYPE = 2;
    public static final int POST_JSON_TYPE = 3;
    /**
     * Key in pairs whose non-empty value is written as the raw request body instead of
     * form-encoding the map.
     */
    public static final String JSON_MAP = "jsonMap";

    public static final String CHARSET = "UTF-8";

    /**
     * CODE_NET_ERROR only reaches the error log, as a string, while CODE_TIME_OUT below is also
     * stored as the int status of the HttpResult.
     */
    public static final String CODE_NET_ERROR = "2001";//网络异常
    public static final int CODE_TIME_OUT = 2002;

    public static HttpResult get(String serverUrl, Map<String, String> pairs, Map<String, String> headMap) {
        StringBuffer buffer = new StringBuffer(serverUrl);
        if (pairs != null && !pairs.isEmpty()) {
            buffer.append("?");

            for (Map.Entry<String, String> entry : pairs.entrySet()) {
                if (entry.getValue() != null) {
                    String value = entry.getValue();
                    try {
                        // If encoding throws, the raw value is kept and the pair is still
                        // appended.
                        value = URLEncoder.encode(entry.getValue(), CHARSET);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    buffer.append(entry.getKey())
                            .append("=")
                            .append(value)
                            .append("&");
                }
            }
            buffer.deleteCharAt(buffer.length() - 1);
        }

        // pairs is passed on too, but netRequest writes no body for GET, so it has no effect
        // there.
        return netRequest(buffer.toString(), GET, pairs, headMap);
    }

    public static HttpResult post(String serverUrl, Map<String, String> pairs, Map<String, String> headMap) {
        // headMap must be non-null and mutable because the header is put into the caller's map,
        // which keeps it afterwards. The form body is built in netRequest, so a non-empty jsonMap
        // entry would still be sent raw.
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        return netRequest(serverUrl, POST, pairs, headMap);
    }

    /**
     * 以JSON格式提交POST请求，json字符串放在pairs的jsonMap中
     */
    public static HttpResult postJson(String serverUrl, Map<String, String> pairs, Map<String, String> headMap) {
        // Only the header differs from post. Without a jsonMap entry, netRequest falls back to
        // form-encoding the pairs under this JSON content type.
        headMap.put("Content-Type", "application/json;charset=UTF-8");
        return netRequest(serverUrl, POST, pairs, headMap);
    }

    /**
     * 设置SSL证书相关的信息
     */
    private static HttpURLConnection setSSLConfig(HttpURLConnection conn) {
        // Plain http connections pass through unchanged. For https, a socket factory from a
        // freshly built TLS context is installed, together with Apache's strict hostname verifier.
        if (conn instanceof HttpsURLConnection) {
            SSLSocketFactory sf = SSLContextUtil.getSLLContext().getSocketFactory();
            HttpsURLConnection https = (HttpsURLConnection) conn;
            https.setSSLSocketFactory(sf);
            https.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        }

        return conn;
    }

    private static HttpResult netRequest(String serverUrl, String type, Map<String, String> pairs,
                                         Map<String, String> headMap) {

        HttpURLConnection connection = null;
        OutputStream out = null;
        HttpResult result = new HttpResult();

        try {
            URL netUrl = new URL(serverUrl);
            connection = (HttpURLConnection) netUrl.openConnection();

            // Applied right after opening and before any call that connects the socket.
            connection = setSSLConfig(connection);

            connection.setConnectTimeout(TIME_OUT_CONN);
            connection.setReadTimeout(TIME_OUT_READ);

            connection.setRequestMethod(type);
            // Set before the headMap loop, so an "Accept" entry in headMap replaces this default.
            connection.setRequestProperty("Accept", "application/json");

            if (headMap != null && !headMap.isEmpty()) {
                for (Map.Entry<String, String> entry : headMap.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            /**
             * 非GET请求：有jsonMap时直接将json字符串写入body，否则按表单编码写入
             */
            if (!TextUtils.equals(type, GET)) {
                connection.setDoOutput(true);
                // TextUtils.isEmpty treats null and "" alike, so an empty jsonMap value falls
                // through to form encoding and is sent as "jsonMap=" together with the other
                // pairs.
                if (pairs != null && !TextUtils.isEmpty(pairs.get(JSON_MAP))) {
                    out = connection.getOutputStream();
                    if (pairs.get(JSON_MAP) != null) {
                        out.write(pairs.get(NetUtils.JSON_MAP).getBytes(CHARSET));
                    }

                } else {
                    StringBuilder buffer = new StringBuilder();
                    if (pairs != null && !pairs.isEmpty()) {
                        for (Map.Entry<String, String> entry : pairs.entrySet()) {
                            if (entry.getValue() != null) {
                                buffer.append(entry.getKey())
                                        .append("=")
                                        .append(URLEncoder.encode(entry.getValue(), CHARSET))
                                        .append("&");
                            }
                        }
                        // Removes the trailing '&'. If all values are null, the body stays empty.
                        if (buffer.length() > 0) {
                            buffer.deleteCharAt(buffer.length() - 1);
                        }
                    }
                    out = connection.getOutputStream();
                    out.write(buffer.toString().getBytes(CHARSET));
                }
                out = connection.getOutputStream();
                out.flush();
                out.close();
            }
            // getResponseCode sends the request if it has not been sent yet and waits within the
            // timeouts. The status is stored before the body is read, so a later read failure
            // still leaves it in the result.
            int status = connection.getResponseCode();
            result.setStatus(status);

            // Only 200 is read. Other codes, including 201 or 204, leave the content unset and are
            // logged with the status as the entry code.
            if (status == HttpURLConnection.HTTP_OK) {
                int ch;

                StringBuffer content = new StringBuffer();
                InputStreamReader in = new InputStreamReader(connection.getInputStream(), CHARSET);

                // Reads one UTF-8 char at a time until end of stream. The collected text is
                // trimmed before being stored.
                while ((ch = in.read()) != -1) {
                    content.append((char) ch);
                }
                in.close();

                result.setStatus(status);
                result.setContent(content.toString().trim());
            } else {
                LogModel.getInstance().writeEntry("" + status, "网络请求返回码非200，返回码=" + status, serverUrl);
            }
        } catch (SocketTimeoutException e) {

            // A timeout overwrites any stored status with 2002 and is logged under that code.
            result.setStatus(CODE_TIME_OUT);
            saveNetErrorLog(serverUrl, "" + CODE_TIME_OUT, e);

        } catch (Exception e) {
            // Other failures, such as a malformed URL, I/O or encoding errors, are logged with
            // CODE_NET_ERROR. The status keeps whatever was set before, or the initial value of
            // HttpResult.
            Log.e("tag", e.getMessage() + "");
            saveNetErrorLog(serverUrl, e);
        } finally {

            /**
             * 关闭输出流
             */
            if (out != null) {
                // Runs on every path. An IOException from closing only prints a stack trace and
                // does not change the result.
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 断开请求
             */
            if (connection != null) {
                // Releases the connection after success and after errors alike. It is skipped only
                // when opening never produced a connection.
                connection.disconnect();
            }
        }
        return result;
    }

    private static void saveNetErrorLog(String serverUrl, Exception exception) {
        saveNetErrorLog(serverUrl, CODE_NET_ERROR, exception);
    }

    private static void saveNetErrorLog(String serverUrl, String code, Exception exception) {
        String desc = "url" + "=" + serverUrl;

        LogModel.getInstance().logError(serverUrl, code, exception, desc);
    }

}
