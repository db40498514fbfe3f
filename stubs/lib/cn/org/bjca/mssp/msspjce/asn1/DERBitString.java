/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * BouncyCastle's DERBitString.
 */
package cn.org.bjca.mssp.msspjce.asn1;

public class DERBitString extends org.bouncycastle.asn1.DERBitString {

    public DERBitString(byte[] data) {
        super(data);
    }
}
