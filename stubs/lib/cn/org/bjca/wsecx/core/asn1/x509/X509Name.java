/*
 * Stand-in for the key-device engine's repackaged X509Name (cn.org.bjca.wsecx), handing on to
 * BouncyCastle's.
 */
package cn.org.bjca.wsecx.core.asn1.x509;

import org.bouncycastle.asn1.ASN1Sequence;

@SuppressWarnings("deprecation")
public class X509Name extends org.bouncycastle.asn1.x509.X509Name {

    public X509Name(ASN1Sequence sequence) {
        super(sequence);
    }

    public X509Name(boolean reverse, String dirName) {
        super(reverse, dirName);
    }
}
