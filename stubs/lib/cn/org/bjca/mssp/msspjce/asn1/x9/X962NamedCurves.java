/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * named curves; "prime256v1_sm2" is the SM2 curve (BouncyCastle's sm2p256v1).
 */
package cn.org.bjca.mssp.msspjce.asn1.x9;

import org.bouncycastle.asn1.gm.GMNamedCurves;

public class X962NamedCurves {

    public static X9ECParameters getByName(String name) {
        org.bouncycastle.asn1.x9.X9ECParameters parameters =
                "prime256v1_sm2".equals(name) ? GMNamedCurves.getByName("sm2p256v1") : null;
        return parameters == null ? null : new X9ECParameters(parameters);
    }
}
