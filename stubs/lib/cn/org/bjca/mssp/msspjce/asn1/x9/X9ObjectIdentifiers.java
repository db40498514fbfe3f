/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * the SM2 signature algorithm's identifier.
 */
package cn.org.bjca.mssp.msspjce.asn1.x9;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;

public interface X9ObjectIdentifiers {

    /** 1.2.156.10197.1.501 */
    ASN1ObjectIdentifier sm2_with_SM3 = GMObjectIdentifiers.sm2sign_with_sm3;
}
