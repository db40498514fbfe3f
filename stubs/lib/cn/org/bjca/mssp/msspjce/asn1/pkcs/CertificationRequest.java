/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * BouncyCastle's CertificationRequest (PKCS#10).
 */
package cn.org.bjca.mssp.msspjce.asn1.pkcs;

import cn.org.bjca.mssp.msspjce.asn1.DERBitString;
import cn.org.bjca.mssp.msspjce.asn1.x509.AlgorithmIdentifier;

public class CertificationRequest extends org.bouncycastle.asn1.pkcs.CertificationRequest {

    public CertificationRequest(CertificationRequestInfo info, AlgorithmIdentifier algorithm, DERBitString signature) {
        super(info, algorithm, signature);
    }
}
