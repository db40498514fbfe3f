/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * an elliptic curve over BouncyCastle's.
 */
package cn.org.bjca.mssp.msspjce.math.ec;

public class ECCurve {

    public final org.bouncycastle.math.ec.ECCurve curve;

    public ECCurve(org.bouncycastle.math.ec.ECCurve curve) {
        this.curve = curve;
    }

    /** The point of an encoding (04 x y, or compressed); throws for one not on the curve. */
    public ECPoint decodePoint(byte[] encoded) {
        return new ECPoint(curve.decodePoint(encoded));
    }
}
