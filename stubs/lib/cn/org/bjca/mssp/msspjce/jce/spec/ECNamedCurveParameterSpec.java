/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * BouncyCastle's ECNamedCurveParameterSpec, where the SM2 curve "prime256v1_sm2" is BouncyCastle's
 * "sm2p256v1" (so that keys on it encode with the curve's identifier).
 */
package cn.org.bjca.mssp.msspjce.jce.spec;

import java.math.BigInteger;

import cn.org.bjca.mssp.msspjce.math.ec.ECCurve;
import cn.org.bjca.mssp.msspjce.math.ec.ECPoint;

public class ECNamedCurveParameterSpec extends org.bouncycastle.jce.spec.ECNamedCurveParameterSpec {

    public ECNamedCurveParameterSpec(String name, ECCurve curve, ECPoint g, BigInteger n) {
        super("prime256v1_sm2".equals(name) ? "sm2p256v1" : name, curve.curve, g.point, n);
    }
}
