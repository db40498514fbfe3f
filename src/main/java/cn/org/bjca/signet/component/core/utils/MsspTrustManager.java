/*
 * Accepts a TLS server's certificate chain only if it validates under PKIX against one of the
 * configured Base64 CA certificates, each tried alone as the sole trust anchor. The array is fixed
 * at construction and parsed again on every server check. The first anchor that validates ends the
 * search. If none does, the check fails with CertificateException.
 */
package cn.org.bjca.signet.component.core.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

class MsspTrustManager implements X509TrustManager {
    /**
     * Base64 text of each trusted CA certificate. Each entry is decoded and parsed inside the
     * loop, so a bad entry only affects its own attempt.
     */
    private final String[] cert;

    public MsspTrustManager(String[] cert) {
        this.cert = cert;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {

        // ------------------- 基础验证 ------------------- //
        if (x509Certificates == null || x509Certificates.length == 0 || StringUtil.isEmpty(authType)) {
            throw new IllegalArgumentException("服务器返回参数异常");
        }
        // ------------------- 信任链验证 ------------------- //
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        boolean trusted = false;
        // Tries the anchors in array order. For example, with two CAs where the chain was issued
        // by the second, the first validate call throws and trusted stays false. The second
        // succeeds and breaks out.
        for (int i = 0; i < cert.length; i++) {
            try {
                // An entry that fails Base64 decoding or certificate parsing throws here and is
                // handled like a failed validation, moving on to the next entry.
                X509Certificate caX509Certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(StringUtil.base64Decode(cert[i])));
                Set<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>();
                trustAnchors.add(new TrustAnchor(caX509Certificate, null));
                PKIXParameters params = new PKIXParameters(trustAnchors);
                params.setRevocationEnabled(false); // 不校验证书吊销列表
                // The chain is copied in the order the server sent it, which is the order the
                // CertPath is built and validated in.
                List<X509Certificate> certCollection = new ArrayList<X509Certificate>(); // 待校验证书链
                for (int j = 0; j < x509Certificates.length; j++) {
                    certCollection.add(x509Certificates[j]);
                }
                CertPath certPath = CertificateFactory.getInstance("X.509").generateCertPath(certCollection);
                CertPathValidator certPathValidator = CertPathValidator.getInstance("PKIX");
                // Throws if no valid path leads from the server certificate to this single anchor.
                // The catch below turns that into a try of the next anchor.
                certPathValidator.validate(certPath, params);
                trusted = true;
                break;
            } catch (Exception e) {
                e.printStackTrace();
                trusted = false;
            }
        }
        // Reached with trusted false when every entry failed, including when the configured array
        // is empty.
        if (!trusted) {
            throw new CertificateException("服务器证书链验证失败");

        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
