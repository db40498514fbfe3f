package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.util.BigIntegers;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAPrivateKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The component's cryptography.
 * Stored values are encrypted with AES (CBC) under a key that the app rebuilds from its package
 * name and the ANDROID_ID; the text is Base64 of the IV and the ciphertext.
 * A user's private key (RSA or SM2, one for each certificate) is made on the device at activation;
 * its private value is stored encrypted under the PIN (AES in counter mode, so that a wrong PIN
 * gives a wrong key and the gateway rejects what it signs), next to its certificate.
 */
public class CalculateUtil {

    /**
     * Passed directly to each getInstance that needs SM2, SM3 or its X.509 parser, so it never has
     * to be registered with the platform.
     */
    private static final Provider BC = new BouncyCastleProvider();
    /**
     * The curve parameters that userKey uses to rebuild SM2 private keys from their stored scalar.
     */
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * An AES-128 key from the first 16 bytes of SHA-256("package#ANDROID_ID"). A different package
     * name or ANDROID_ID gives another key, and values stored before no longer decrypt.
     */
    private static SecretKeySpec storeKey(Context context) throws Exception {
        String seed = context.getPackageName() + "#"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    /**
     * The key is rebuilt on every call; nothing is cached.
     */
    private static byte[] aes(Context context, int mode, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, storeKey(context), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    public static String signetEncrypt(Context context, String value) throws SignetApiException {
        try {
            // A fresh IV for each value, so equal texts encrypt differently. It is kept in front
            // of the ciphertext.
            byte[] iv = randomBytes(16);
            byte[] encrypted = aes(context, Cipher.ENCRYPT_MODE, iv, value.getBytes(StandardCharsets.UTF_8));
            // A 5-byte value pads to 16 bytes of ciphertext, giving 16 + 16 = 32 bytes, or 44
            // Base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SignetApiException("0x12200000", "加密失败:" + e.getMessage());
        }
    }

    public static String signetDecrypt(Context context, String value) throws SignetApiException {
        try {
            // Data shorter than the 16-byte IV makes the copy throw, which is reported as a
            // decryption failure.
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            byte[] iv = new byte[16];
            System.arraycopy(data, 0, iv, 0, 16);
            byte[] encrypted = new byte[data.length - 16];
            System.arraycopy(data, 16, encrypted, 0, encrypted.length);
            return new String(aes(context, Cipher.DECRYPT_MODE, iv, encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SignetApiException("0x12200000", "解密失败:" + e.getMessage());
        }
    }

    /** The PIN encrypted for fingerprint unlock under the given IV (Base64). */
    public static String encryptWithIv(Context context, String iv, String value) throws SignetApiException {
        try {
            return Base64.encodeToString(aes(context, Cipher.ENCRYPT_MODE, Base64.decode(iv, Base64.NO_WRAP),
                    value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SignetApiException("0x12200000", "加密失败:" + e.getMessage());
        }
    }

    public static String decryptWithIv(Context context, String iv, String value) throws SignetApiException {
        try {
            return new String(aes(context, Cipher.DECRYPT_MODE, Base64.decode(iv, Base64.NO_WRAP),
                    Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SignetApiException("0x12200000", "解密失败:" + e.getMessage());
        }
    }

    public static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** "_RSA_SIGN" for an RSA algorithm and type SIGN, "_SM2_OFFLINE_AUTH" for SM2 offline AUTH. */
    public static String keyName(String algorithm, String signType, boolean offline) {
        // Any algorithm without "RSA" maps to SM2, and any signType other than AUTH (in any case)
        // maps to SIGN.
        return (algorithm.contains("RSA") ? "_RSA_" : "_SM2_") + (offline ? "OFFLINE_" : "")
                + ("AUTH".equalsIgnoreCase(signType) ? "AUTH" : "SIGN");
    }

    /** A new key pair: RSA of keyLength bits (2048 when 0), or SM2. */
    public static KeyPair genKeyPair(String algorithm, int keyLength) throws SignetApiException {
        try {
            KeyPairGenerator generator;
            if (algorithm.contains("RSA")) {
                generator = KeyPairGenerator.getInstance("RSA");
                // A length of zero or less gives 2048; SM2 ignores keyLength.
                generator.initialize(keyLength > 0 ? keyLength : 2048, RANDOM);
            } else {
                generator = KeyPairGenerator.getInstance("EC", BC);
                generator.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
            }
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new SignetApiException("0x12200000", "密钥生成失败:" + e.getMessage());
        }
    }

    /**
     * AES-CTR with a fixed IV and no padding: applying it twice gives back the input, so the same
     * call both protects and opens. Output length equals input length, and a wrong PIN raises no
     * error; it just yields another value.
     */
    private static byte[] keyStream(String msspID, String keyName, String pin, byte[] value) throws Exception {
        // The key differs for each msspID, key name and PIN.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(
                (msspID + "#" + keyName + "#" + pin).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(value);
    }

    /** The private value of key, encrypted under the PIN, as it is stored in the key's RANDOM column. */
    public static String protectKey(String msspID, String keyName, String pin, PrivateKey key) throws SignetApiException {
        // Only RSA or EC private keys are accepted; any other key throws ClassCastException,
        // outside the try.
        BigInteger value = key instanceof RSAPrivateKey ? ((RSAPrivateKey) key).getPrivateExponent()
                : ((ECPrivateKey) key).getS();
        try {
            // Unsigned big-endian bytes without leading zeros; userKey reads them back with new
            // BigInteger(1, …).
            return Base64.encodeToString(keyStream(msspID, keyName, pin, BigIntegers.asUnsignedByteArray(value)),
                    Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SignetApiException("0x12200000", "密钥保护失败:" + e.getMessage());
        }
    }

    /** The public keys of the new keys (keyName without its leading "_" to Base64) for the gateway. */
    public static Map<String, String> certParams(Map<String, KeyPair> keys) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, KeyPair> key : keys.entrySet()) {
            // "_RSA_SIGN" is sent as "RSA_SIGN", with the public key in its standard X.509
            // encoding.
            params.put(key.getKey().substring(1),
                    Base64.encodeToString(key.getValue().getPublic().getEncoded(), Base64.NO_WRAP));
        }
        return params;
    }

    /**
     * Keeps what the gateway issued for the new keys (each item under "_" and its name, such as
     * "_RSA_SIGN_CERT") and the new private keys protected by the PIN (the random PIN when empty).
     */
    public static void saveUserKeys(Context context, String msspID, String pin, Map<String, KeyPair> keys,
                                    Map<String, String> issued) throws SignetApiException {
        CoreDataBaseDao dao = CoreDataBaseDao.getDaoInstance(context);
        // userKey uses the same fallback, so a key saved with an empty PIN can be opened again
        // with one.
        if (StringUtil.isEmpty(pin)) {
            pin = dao.getInfo(msspID, "_RANDOM_PIN");
        }
        for (Map.Entry<String, String> item : issued.entrySet()) {
            // The issued "RSA_SIGN_CERT" becomes column "_RSA_SIGN_CERT", the one userKey reads.
            dao.updateInfo(msspID, "_" + item.getKey(), item.getValue());
        }
        for (Map.Entry<String, KeyPair> key : keys.entrySet()) {
            // Stored as keyName + "_RANDOM", under the name's own keystream.
            dao.updateInfo(msspID, key.getKey() + "_RANDOM", protectKey(msspID, key.getKey(), pin, key.getValue().getPrivate()));
        }
    }

    /**
     * The user's private key of keyName, opened with the PIN and checked against its certificate:
     * a wrong PIN fails here.
     */
    public static PrivateKey verifiedUserKey(Context context, String msspID, String keyName, String pin)
            throws SignetApiException {
        PrivateKey key = userKey(context, msspID, keyName, pin);
        // Opening a key never fails on a wrong PIN, so a signature over random data is checked
        // against the certificate to find out.
        byte[] probe = randomBytes(32);
        try {
            X509Certificate cert = certificate(CoreDataBaseDao.getDaoInstance(context).getInfo(msspID, keyName + "_CERT"));
            // The algorithm follows the certificate's key, not the caller's.
            String algorithm = cert.getPublicKey() instanceof RSAPublicKey ? "SHA256withRSA" : "SM3withSM2";
            Signature verifier = Signature.getInstance(algorithm, BC);
            verifier.initVerify(cert.getPublicKey());
            verifier.update(probe);
            if (verifier.verify(sign(key, algorithm, "CLEAR_DATA", probe))) {
                return key;
            }
        } catch (SignetApiException e) {
            throw e;
        } catch (Exception e) {
            throw new SignetApiException("0x12200000", "证书读取失败:" + e.getMessage());
        }
        // Reached only when the probe signature does not verify.
        throw new SignetApiException("0x14200001", "PIN码错误");
    }

    /**
     * The user's private key of keyName (such as "_RSA_SIGN"), opened with the PIN; an empty PIN
     * means the random PIN of a key that needs none.
     */
    public static PrivateKey userKey(Context context, String msspID, String keyName, String pin) throws SignetApiException {
        CoreDataBaseDao dao = CoreDataBaseDao.getDaoInstance(context);
        String stored = dao.getInfo(msspID, keyName + "_RANDOM");
        String cert = dao.getInfo(msspID, keyName + "_CERT");
        // A missing key or certificate is reported before any PIN is used.
        if (StringUtil.isEmpty(stored) || StringUtil.isEmpty(cert)) {
            throw new SignetApiException("0x14300001", "本地无证书");
        }
        if (StringUtil.isEmpty(pin)) {
            pin = dao.getInfo(msspID, "_RANDOM_PIN");
        }
        try {
            // A wrong PIN gives a different number here, not an exception.
            BigInteger value = new BigInteger(1, keyStream(msspID, keyName, pin, Base64.decode(stored, Base64.NO_WRAP)));
            X509Certificate certificate = certificate(cert);
            if (certificate.getPublicKey() instanceof RSAPublicKey) {
                BigInteger modulus = ((RSAPublicKey) certificate.getPublicKey()).getModulus();
                // The RSA key is rebuilt from the certificate's modulus and the private exponent
                // only, with no CRT values.
                return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(modulus, value));
            }
            ECParameterSpec spec = new ECParameterSpec(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());
            // Reducing mod n keeps a scalar from a wrong PIN inside the curve's range.
            return KeyFactory.getInstance("EC", BC).generatePrivate(new ECPrivateKeySpec(value.mod(SM2.getN()), spec));
        } catch (Exception e) {
            throw new SignetApiException("0x12200000", "密钥读取失败:" + e.getMessage());
        }
    }

    public static X509Certificate certificate(String base64Cert) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                .generateCertificate(new ByteArrayInputStream(Base64.decode(base64Cert, Base64.NO_WRAP)));
    }

    /**
     * Signs data with algorithm (SHA1withRSA, SHA256withRSA, SM3withSM2). HASH_DATA is a digest of
     * the algorithm's hash: RSA signs its DigestInfo, SM2 signs the digest as the message.
     */
    public static byte[] sign(PrivateKey key, String algorithm, String dataType, byte[] data) throws SignetApiException {
        try {
            Signature signature;
            if (key instanceof RSAPrivateKey) {
                if ("HASH_DATA".equalsIgnoreCase(dataType)) {
                    // Any algorithm containing "256" selects SHA-256, and anything else SHA-1. The
                    // data must already be a digest of that hash (32 or 20 bytes).
                    AlgorithmIdentifier hash = new AlgorithmIdentifier(algorithm.contains("256")
                            ? NISTObjectIdentifiers.id_sha256 : OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);
                    data = new DigestInfo(hash, data).getEncoded();
                    // NONEwithRSA pads the DigestInfo with PKCS#1 v1.5 and signs it, which matches
                    // SHA256withRSA or SHA1withRSA over the original data.
                    signature = Signature.getInstance("NONEwithRSA", BC);
                } else {
                    // This path uses the platform's default provider.
                    signature = Signature.getInstance(algorithm.contains("256") ? "SHA256withRSA" : "SHA1withRSA");
                }
            } else {
                // For SM2 keys the algorithm name is ignored.
                signature = Signature.getInstance("SM3withSM2", BC);
            }
            signature.initSign(key, RANDOM);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new SignetApiException("0x12200000", "签名失败:" + e.getMessage());
        }
    }

    /** Signs each job's data (Base64) with the user's key for the algorithm and type. */
    public static List<SignDataInfos> signDataFinish(Context context, List<SignDataInfos> signDataInfos, String algorithm,
                                                     String signType, String dataType, String msspID, String pin)
            throws SignetApiException {
        // The key is opened once for all jobs with userKey, which does not detect a wrong PIN the
        // way verifiedUserKey does.
        PrivateKey key = userKey(context, msspID, keyName(algorithm, signType, false), pin);
        List<SignDataInfos> signed = new ArrayList<SignDataInfos>();
        // Jobs keep their order and IDs; an empty list gives an empty list.
        for (SignDataInfos info : signDataInfos) {
            SignDataInfos result = new SignDataInfos();
            result.setSignDataJobID(info.getSignDataJobID());
            result.setSignature(Base64.encodeToString(sign(key, algorithm, dataType,
                    Base64.decode(info.getData(), Base64.NO_WRAP)), Base64.NO_WRAP));
            signed.add(result);
        }
        return signed;
    }
}
