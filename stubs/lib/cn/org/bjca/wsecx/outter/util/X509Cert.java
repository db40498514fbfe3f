/*
 * Stand-in for the key-device engine's certificate parser (cn.org.bjca.wsecx), on BouncyCastle.
 */
package cn.org.bjca.wsecx.outter.util;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.Certificate;

import cn.org.bjca.wsecx.core.asn1.x509.X509Name;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.encoder.Base64;

public class X509Cert {

    private final Certificate certificate;

    private X509Cert(Certificate certificate) {
        this.certificate = certificate;
    }

    public static X509Cert x509CertStructure(String base64Cert) {
        byte[] encoded = Base64.decode(base64Cert);
        try {
            return new X509Cert(Certificate.getInstance(encoded));
        } catch (RuntimeException e) {
            throw new WSecurityEngineException(-7, "证书格式有误");
        }
    }

    public X509Name getSubject() {
        return new X509Name(ASN1Sequence.getInstance(certificate.getSubject().toASN1Primitive()));
    }
}
