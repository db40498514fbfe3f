/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * BouncyCastle's OIW identifiers.
 */
package cn.org.bjca.mssp.msspjce.asn1.oiw;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OIWObjectIdentifiers {

    ASN1ObjectIdentifier sha1WithRSA = org.bouncycastle.asn1.oiw.OIWObjectIdentifiers.sha1WithRSA;
}
