/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be had:
 * the parameters of an EC public key, from BouncyCastle's ECUtil.
 */
package cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util;

import java.security.InvalidKeyException;
import java.security.PublicKey;

import cn.org.bjca.mssp.msspjce.crypto.params.ECPublicKeyParameters;
import cn.org.bjca.mssp.msspjce.math.ec.ECPoint;

public class ECUtil {

    public static ECPublicKeyParameters generatePublicKeyParameter(PublicKey key) throws InvalidKeyException {
        return new ECPublicKeyParameters(new ECPoint(((org.bouncycastle.crypto.params.ECPublicKeyParameters)
                org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil.generatePublicKeyParameter(key)).getQ()));
    }
}
