/*
 * Stand-in server for the services that the project calls and that cannot be had here. It
 * listens on loopback only, keeps its state in memory and computes every answer from the
 * request and that state. Path families: the verification server (DSVSServlet/DSVSServe) and
 * the signing gateway (MSSPServer/m2/...) and the doctors' portal (am/v3/..., mobile/...), on
 * each of the ports it is given.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** The portal's app on the gateway: an RSA and an SM2 signing key under the PIN. */
    public static final String PORTAL_APP = "DOCTOR_APP";
    public static final String PORTAL_POLICY = "{\"certPolicys\":["
            + "{\"certGenType\":\"COORDINATION\",\"algoPolicy\":\"RSA\",\"keyLength\":1024,\"signType\":\"SIGN\",\"usePINPolicy\":\"USE_PIN\",\"id\":\"1\"},"
            + "{\"certGenType\":\"COORDINATION\",\"algoPolicy\":\"SM2\",\"signType\":\"SIGN\",\"usePINPolicy\":\"USE_PIN\",\"id\":\"2\"}]}";

    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    public final GatewayService gateway;
    public final PortalService portal;

    /** Starts on each port (0: any free port) of the loopback address. */
    public StandInServer(int... ports) throws IOException {
        for (int port : ports) {
            servers.add(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        }
        gateway = new GatewayService(url("MSSPServer/"));
        gateway.addApp(PORTAL_APP, PORTAL_POLICY, "{\"ocrRetryTime\":3,\"idcardType\":[]}");
        portal = new PortalService(gateway, PORTAL_APP);
        DsvsService dsvs = new DsvsService();
        for (HttpServer server : servers) {
            server.createContext("/DSVSServlet/DSVSServe", dsvs);
            server.createContext("/MSSPServer/", gateway);
            server.createContext("/am/", portal);
            server.createContext("/mobile/", portal);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + servers.get(0).getAddress().getPort() + "/" + path;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The fields of a form-encoded body or query string. */
    static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** A field of a JSON request as text; null when it is missing or null. */
    static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
