/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * BouncyCastle's CertificationRequestInfo, read from a sequence.
 */
package cn.org.bjca.mssp.msspjce.asn1.pkcs;

import cn.org.bjca.mssp.msspjce.asn1.ASN1Sequence;

public class CertificationRequestInfo extends org.bouncycastle.asn1.pkcs.CertificationRequestInfo {

    public CertificationRequestInfo(ASN1Sequence sequence) {
        this(org.bouncycastle.asn1.pkcs.CertificationRequestInfo.getInstance(sequence));
    }

    private CertificationRequestInfo(org.bouncycastle.asn1.pkcs.CertificationRequestInfo info) {
        super(info.getSubject(), info.getSubjectPublicKeyInfo(), info.getAttributes());
    }
}
