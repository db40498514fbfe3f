/*
 * Stand-in for the verification server (DSVSServlet/DSVSServe) that VerifyHttpClient calls.
 * businessId=1: a fresh random (Base64) in header oriRandom, signed over its bytes with the
 * server's key of algType (signValue), with the server's certificate (certValue).
 * businessId=2: header dsvsVerify TRUE when androidSignValue verifies, with androidCert, over
 * the text of a random that this server gave out and that was not used yet; otherwise FALSE.
 * Its SM2 and RSA keys and certificates are made when it starts.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.soft.SoftCa;

class DsvsService implements HttpHandler {

    private final SoftCa.Credential sm2 = SoftCa.selfSigned("CN=DSVS SM2,O=Stand-in,C=CN", SoftCa.keyPair("SM2-256"));
    private final SoftCa.Credential rsa = SoftCa.selfSigned("CN=DSVS RSA,O=Stand-in,C=CN", SoftCa.keyPair("RSA-1024"));
    private final Set<String> randoms = ConcurrentHashMap.newKeySet();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInServer.form(StandInServer.body(exchange));
        String algType = form.get("algType");
        boolean isSm2 = algType != null && algType.startsWith("SM2");
        int status = 200;
        try {
            if ("1".equals(form.get("businessId"))) {
                SoftCa.Credential key = isSm2 ? sm2 : rsa;
                byte[] random = new byte[32];
                SoftCa.RANDOM.nextBytes(random);
                String oriRandom = Base64.encode(random);
                randoms.add(oriRandom);
                exchange.getResponseHeaders().add("certValue", Base64.encode(key.certificate.getEncoded()));
                exchange.getResponseHeaders().add("oriRandom", oriRandom);
                exchange.getResponseHeaders().add("signValue", Base64.encode(
                        SoftCa.sign(key.privateKey, key.certificate.getPublicKey(), random)));
            } else if ("2".equals(form.get("businessId"))) {
                exchange.getResponseHeaders().add("dsvsVerify",
                        verify(form.get("androidCert"), form.get("androidSignValue"), isSm2) ? "TRUE" : "FALSE");
            } else {
                status = 400;
            }
        } catch (Exception e) {
            status = 500;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private boolean verify(String androidCert, String androidSignValue, boolean isSm2) throws Exception {
        X509Certificate cert = SoftCa.certificate(androidCert);
        cert.checkValidity();
        if (SoftCa.isRsa(cert.getPublicKey()) == isSm2) {
            return false;
        }
        byte[] signature = Base64.decode(androidSignValue);
        for (String random : randoms) {
            if (SoftCa.verify(cert, random.getBytes(StandardCharsets.UTF_8), signature)) {
                return randoms.remove(random);
            }
        }
        return false;
    }
}
