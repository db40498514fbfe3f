/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * a curve's domain parameters over BouncyCastle's.
 */
package cn.org.bjca.mssp.msspjce.asn1.x9;

import java.math.BigInteger;

import cn.org.bjca.mssp.msspjce.math.ec.ECCurve;
import cn.org.bjca.mssp.msspjce.math.ec.ECPoint;

public class X9ECParameters {

    private final org.bouncycastle.asn1.x9.X9ECParameters parameters;

    X9ECParameters(org.bouncycastle.asn1.x9.X9ECParameters parameters) {
        this.parameters = parameters;
    }

    public ECCurve getCurve() {
        return new ECCurve(parameters.getCurve());
    }

    public ECPoint getG() {
        return new ECPoint(parameters.getG());
    }

    public BigInteger getN() {
        return parameters.getN();
    }
}
