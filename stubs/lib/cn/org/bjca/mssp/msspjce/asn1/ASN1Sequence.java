/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * a DER sequence on BouncyCastle; fromByteArray gives one of this type.
 */
package cn.org.bjca.mssp.msspjce.asn1;

import java.io.IOException;

public class ASN1Sequence extends org.bouncycastle.asn1.DERSequence {

    public ASN1Sequence(org.bouncycastle.asn1.ASN1Encodable[] elements) {
        super(elements);
    }

    public static ASN1Sequence fromByteArray(byte[] data) throws IOException {
        return new ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence.getInstance(
                org.bouncycastle.asn1.ASN1Primitive.fromByteArray(data)).toArray());
    }
}
