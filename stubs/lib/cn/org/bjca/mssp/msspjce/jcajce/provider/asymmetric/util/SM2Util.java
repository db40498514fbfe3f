/*
 * Stand-in for the maker's repackaged crypto library (cn.org.bjca.mssp.msspjce), which cannot be
 * had: SM2 over a digest that the caller computed (GB/T 32918), on BouncyCastle's curve
 * arithmetic. SM3ForSignature gives e = SM3(Z || msg) with the signer's Z for the default user id
 * "1234567812345678"; verify checks a DER (r, s) signature over such an e.
 */
package cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.PublicKey;

import cn.org.bjca.mssp.msspjce.math.ec.ECPoint;

public class SM2Util {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes();

    public static boolean verify(PublicKey key, byte[] e, byte[] signature) throws Exception {
        ASN1Sequence sequence = ASN1Sequence.getInstance(signature);
        BigInteger r = ASN1Integer.getInstance(sequence.getObjectAt(0)).getValue();
        BigInteger s = ASN1Integer.getInstance(sequence.getObjectAt(1)).getValue();
        BigInteger n = SM2.getN();
        if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
            return false;
        }
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return false;
        }
        org.bouncycastle.math.ec.ECPoint q = ECUtil.generatePublicKeyParameter(key).getQ().point;
        org.bouncycastle.math.ec.ECPoint point = ECAlgorithms.sumOfTwoMultiplies(SM2.getG(), s, q, t).normalize();
        if (point.isInfinity()) {
            return false;
        }
        return new BigInteger(1, e).add(point.getAffineXCoord().toBigInteger()).mod(n).equals(r);
    }

    public static byte[] SM3ForSignature(byte[] msg, ECPoint q) {
        SM3Digest digest = new SM3Digest();
        int bits = DEFAULT_ID.length * 8;
        digest.update((byte) (bits >> 8));
        digest.update((byte) bits);
        digest.update(DEFAULT_ID, 0, DEFAULT_ID.length);
        org.bouncycastle.math.ec.ECPoint g = SM2.getG().normalize();
        for (BigInteger value : new BigInteger[]{SM2.getCurve().getA().toBigInteger(), SM2.getCurve().getB().toBigInteger(),
                g.getAffineXCoord().toBigInteger(), g.getAffineYCoord().toBigInteger(),
                q.point.getAffineXCoord().toBigInteger(), q.point.getAffineYCoord().toBigInteger()}) {
            byte[] bytes = BigIntegers.asUnsignedByteArray(32, value);
            digest.update(bytes, 0, bytes.length);
        }
        byte[] z = new byte[32];
        digest.doFinal(z, 0);
        digest.update(z, 0, z.length);
        digest.update(msg, 0, msg.length);
        byte[] e = new byte[32];
        digest.doFinal(e, 0);
        return e;
    }
}
