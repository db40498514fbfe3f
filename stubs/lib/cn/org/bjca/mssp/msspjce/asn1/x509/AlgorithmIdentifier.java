/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * BouncyCastle's AlgorithmIdentifier.
 */
package cn.org.bjca.mssp.msspjce.asn1.x509;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class AlgorithmIdentifier extends org.bouncycastle.asn1.x509.AlgorithmIdentifier {

    public AlgorithmIdentifier(ASN1ObjectIdentifier algorithm) {
        super(algorithm);
    }
}
