/*
 * Stand-in for the maker's native library libclientalg, which cannot be had: the Java half that
 * the JNI glue in stubs/native hands each native method of ClientSecureAlg on to, doing the
 * arithmetic with BouncyCastle.
 *
 * SM2 co-signing: the client holds d1, the server d2; the public key is P = (d1 d2)^-1 G - G.
 * The client's public factor is d1^-1 G; the server gives PQ1 = d2^-1 (d1^-1 G), and the full key
 * is PQ1 + Q' with Q' = -G. To sign a digest e, the client sends k1 G; the server, with its
 * randoms k2 and k3, finds (x1, y1) = k2 G + k3 (k1 G), r = e + x1, s2 = d2 k3 and
 * s3 = d2 (r + k2); the client combines s = d1 k1 s2 + d1 s3 - r (all mod n): (r, s) is an SM2
 * signature over e under P.
 *
 * RSA co-signing: the private exponent is split d = d1 + d2 (mod phi(n)); each party raises the
 * PKCS#1 v1.5 encoding of the hash to its share, and the product of the two parts mod n is the
 * signature.
 */
package cn.org.bjca.mssp.clientalg.standin;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;

public class ClientAlg {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final BigInteger N = SM2.getN();

    /** input1 encrypted with SM4 (ECB, PKCS#7 padding) under the first 16 bytes of SM3(input2). */
    public static byte[] enc(byte[] input1, byte[] input2) throws Exception {
        SM3Digest digest = new SM3Digest();
        digest.update(input2, 0, input2.length);
        byte[] hash = new byte[32];
        digest.doFinal(hash, 0);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(true, new KeyParameter(hash, 0, 16));
        byte[] out = new byte[cipher.getOutputSize(input1.length)];
        int length = cipher.processBytes(input1, 0, input1.length, out, 0);
        cipher.doFinal(out, length);
        return out;
    }

    private static BigInteger scalar(byte[] value) {
        BigInteger scalar = new BigInteger(1, value);
        if (scalar.signum() == 0 || scalar.compareTo(N) >= 0) {
            throw new IllegalArgumentException("scalar out of range");
        }
        return scalar;
    }

    private static byte[] encode(ECPoint point) {
        return point.normalize().getEncoded(false);
    }

    public static byte[] calcClientSM2PublicFactor(byte[] d1) {
        return encode(SM2.getG().multiply(scalar(d1).modInverse(N)));
    }

    public static byte[] calcFullPublic(byte[] pq1, byte[] q) {
        return encode(SM2.getCurve().decodePoint(pq1).add(SM2.getCurve().decodePoint(q)));
    }

    public static byte[] calcPoint4Sign(byte[] k1) {
        return encode(SM2.getG().multiply(scalar(k1)));
    }

    /** r, s2 and s3, 33 bytes each. */
    public static byte[] semsign2(byte[] k1G, byte[] d2, byte[] e, byte[] k2, byte[] k3) {
        BigInteger server = scalar(d2);
        BigInteger randomK2 = scalar(k2);
        BigInteger randomK3 = scalar(k3);
        ECPoint point = SM2.getG().multiply(randomK2).add(SM2.getCurve().decodePoint(k1G).multiply(randomK3)).normalize();
        BigInteger r = new BigInteger(1, e).add(point.getAffineXCoord().toBigInteger()).mod(N);
        BigInteger s2 = server.multiply(randomK3).mod(N);
        BigInteger s3 = server.multiply(r.add(randomK2)).mod(N);
        byte[] out = new byte[99];
        int offset = 0;
        for (BigInteger value : new BigInteger[]{r, s2, s3}) {
            System.arraycopy(BigIntegers.asUnsignedByteArray(33, value), 0, out, offset, 33);
            offset += 33;
        }
        return out;
    }

    /** The DER signature (r, s). */
    public static byte[] combineSM2Sign(byte[] d1, byte[] r, byte[] s2, byte[] s3, byte[] k1) throws Exception {
        BigInteger client = scalar(d1);
        BigInteger valueR = new BigInteger(1, r);
        BigInteger s = client.multiply(scalar(k1)).multiply(new BigInteger(1, s2))
                .add(client.multiply(new BigInteger(1, s3))).subtract(valueR).mod(N);
        ASN1EncodableVector sequence = new ASN1EncodableVector();
        sequence.add(new ASN1Integer(valueR));
        sequence.add(new ASN1Integer(s));
        return new DERSequence(sequence).getEncoded();
    }

    public static byte[] clientSHA1withRSA(byte[] share, byte[] publicKey, byte[] hash, int bits) throws Exception {
        return rsaPart(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE), share, publicKey, hash, bits);
    }

    public static byte[] clientSHA256withRSA(byte[] share, byte[] publicKey, byte[] hash, int bits) throws Exception {
        return rsaPart(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE), share, publicKey, hash, bits);
    }

    private static BigInteger modulus(byte[] publicKey) throws Exception {
        return org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance(
                SubjectPublicKeyInfo.getInstance(publicKey).parsePublicKey()).getModulus();
    }

    private static byte[] rsaPart(AlgorithmIdentifier digestAlgorithm, byte[] share, byte[] publicKey, byte[] hash,
                                  int bits) throws Exception {
        BigInteger n = modulus(publicKey);
        if (n.bitLength() != bits) {
            throw new IllegalArgumentException("key size " + bits + " does not match the key");
        }
        byte[] digestInfo = new DigestInfo(digestAlgorithm, hash).getEncoded();
        int size = (bits + 7) / 8;
        byte[] block = new byte[size];
        block[1] = 0x01;
        for (int i = 2; i < size - digestInfo.length - 1; i++) {
            block[i] = (byte) 0xFF;
        }
        System.arraycopy(digestInfo, 0, block, size - digestInfo.length, digestInfo.length);
        return BigIntegers.asUnsignedByteArray(size, new BigInteger(1, block).modPow(new BigInteger(1, share), n));
    }

    public static byte[] combineRSASign(byte[] publicKey, byte[] part1, byte[] part2) throws Exception {
        BigInteger n = modulus(publicKey);
        return BigIntegers.asUnsignedByteArray((n.bitLength() + 7) / 8,
                new BigInteger(1, part1).multiply(new BigInteger(1, part2)).mod(n));
    }
}
