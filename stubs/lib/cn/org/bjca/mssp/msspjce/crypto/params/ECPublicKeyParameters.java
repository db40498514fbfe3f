/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * an EC public key's point.
 */
package cn.org.bjca.mssp.msspjce.crypto.params;

import cn.org.bjca.mssp.msspjce.math.ec.ECPoint;

public class ECPublicKeyParameters {

    private final ECPoint q;

    public ECPublicKeyParameters(ECPoint q) {
        this.q = q;
    }

    public ECPoint getQ() {
        return q;
    }
}
