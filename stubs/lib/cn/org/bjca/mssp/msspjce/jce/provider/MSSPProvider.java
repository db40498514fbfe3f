/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * the provider "MSSP", offering what the project asks of it on BouncyCastle's implementations:
 * KeyFactory SM2 and EC, MessageDigest SM3, Cipher SM2.
 */
package cn.org.bjca.mssp.msspjce.jce.provider;

import java.security.Provider;

public class MSSPProvider extends Provider {

    public MSSPProvider() {
        super("MSSP", 1.0, "SM2, SM3 on BouncyCastle");
        put("KeyFactory.SM2", "org.bouncycastle.jcajce.provider.asymmetric.ec.KeyFactorySpi$EC");
        put("KeyFactory.EC", "org.bouncycastle.jcajce.provider.asymmetric.ec.KeyFactorySpi$EC");
        put("MessageDigest.SM3", "org.bouncycastle.jcajce.provider.digest.SM3$Digest");
        put("Cipher.SM2", "org.bouncycastle.jcajce.provider.asymmetric.ec.GMCipherSpi$SM2");
    }
}
