/*
 * Posts a JSON body to the stored SERV_URL plus a path and parses the reply into the caller's
 * class through JsonUtil. Each failure reaches the caller as a SignetApiException, using
 * 0x18000001 for network and status errors.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * JSON requests to the signing gateway at the stored SERV_URL.
 */
public class HttpUtil {

    /**
     * Thirty seconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 30 * 1000;

    /** Whether the device has a connected network for the server. */
    public static boolean netWorkAvaliable(Context context, String serverUrl) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // This only checks the device's state and never contacts the server; it is false when
        // there is no connectivity service, no connected active network, or no server URL.
        return info != null && info.isConnected() && !StringUtil.isEmpty(serverUrl);
    }

    public static <T> T postRequest(Context context, String path, Object request, Class<T> responseClass)
            throws SignetApiException {
        // The object is turned into JSON with Gson, then the string overload sends it.
        return postRequest(context, path, JsonUtil.object2Json(request), responseClass);
    }

    public static <T> T postRequest(Context context, String path, String json, Class<T> responseClass)
            throws SignetApiException {
        String servUrl = ShareStoreUtil.getInfo(context, "SERV_URL");
        if (StringUtil.isEmpty(servUrl)) {
            throw new SignetApiException("0x12200000", "未设置服务地址");
        }
        HttpURLConnection connection = null;
        try {
            // The path is appended as it stands, so the stored address and the path together must
            // form the full URL.
            connection = (HttpURLConnection) new URL(servUrl + path).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200 fails, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new SignetApiException("0x18000001", "服务请求失败:" + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 before parsing, regardless of any charset the response
            // declares.
            return JsonUtil.json2Object(body.toString("UTF-8"), responseClass);
        } catch (SignetApiException e) {
            // Rethrown as it stands, so the status error above keeps its code and message instead
            // of being wrapped by the generic catch.
            throw e;
        } catch (Exception e) {
            throw new SignetApiException("0x18000001", "网络请求异常:" + e.getMessage());
        } finally {
            if (connection != null) {
                // The connection is disconnected on every path, success or failure.
                connection.disconnect();
            }
        }
    }
}
