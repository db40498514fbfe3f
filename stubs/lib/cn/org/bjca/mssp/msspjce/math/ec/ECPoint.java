/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * a point on an elliptic curve over BouncyCastle's.
 */
package cn.org.bjca.mssp.msspjce.math.ec;

public class ECPoint {

    public final org.bouncycastle.math.ec.ECPoint point;

    public ECPoint(org.bouncycastle.math.ec.ECPoint point) {
        this.point = point.normalize();
    }

    /** The uncompressed encoding, 04 x y. */
    public byte[] getEncoded() {
        return point.getEncoded(false);
    }
}
