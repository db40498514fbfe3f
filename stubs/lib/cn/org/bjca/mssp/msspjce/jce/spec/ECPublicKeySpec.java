/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * BouncyCastle's ECPublicKeySpec.
 */
package cn.org.bjca.mssp.msspjce.jce.spec;

import cn.org.bjca.mssp.msspjce.math.ec.ECPoint;

public class ECPublicKeySpec extends org.bouncycastle.jce.spec.ECPublicKeySpec {

    public ECPublicKeySpec(ECPoint q, ECNamedCurveParameterSpec spec) {
        super(q.point, spec);
    }
}
