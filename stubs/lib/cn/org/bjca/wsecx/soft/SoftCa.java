/*
 * Part of the stand-in for the key-device engine (cn.org.bjca.wsecx), which cannot be had: the
 * keys, the certificate authority and the signatures of the soft key, on BouncyCastle. RSA keys
 * sign with SHA1withRSA, SM2 keys with SM3withSM2; the stand-in CA has one root of each kind.
 */
package cn.org.bjca.wsecx.soft;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.encoder.Base64;

public final class SoftCa {

    public static final Provider BC = new BouncyCastleProvider();
    public static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<Boolean, Credential> ROOTS = new HashMap<Boolean, Credential>();

    /** A key pair with its certificate. */
    public static final class Credential {
        public final PrivateKey privateKey;
        public final X509Certificate certificate;

        Credential(PrivateKey privateKey, X509Certificate certificate) {
            this.privateKey = privateKey;
            this.certificate = certificate;
        }
    }

    private SoftCa() {
    }

    /** "SM2-256", "RSA-1024" or "RSA-2048". */
    public static KeyPair keyPair(String alg) {
        try {
            if ("SM2-256".equals(alg)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
                generator.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
                return generator.generateKeyPair();
            }
            if ("RSA-1024".equals(alg) || "RSA-2048".equals(alg)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", BC);
                generator.initialize(Integer.parseInt(alg.substring(4)), RANDOM);
                return generator.generateKeyPair();
            }
        } catch (GeneralSecurityException e) {
            throw new WSecurityEngineException(1002, e.getMessage());
        }
        throw new WSecurityEngineException(1002, "不支持的算法:" + alg);
    }

    public static boolean isRsa(PublicKey key) {
        return "RSA".equals(key.getAlgorithm());
    }

    public static String signatureAlgorithm(PublicKey key) {
        return isRsa(key) ? "SHA1withRSA" : "SM3withSM2";
    }

    /**
     * A certificate for keys, issued by the stand-in CA of the same kind, with the extensions
     * (oid to text) given.
     */
    public static Credential issue(String subject, KeyPair keys, Map<String, String> extensions) {
        return new Credential(keys.getPrivate(), certify(subject, keys.getPublic(), extensions));
    }

    /** A certificate for a public key, issued by the stand-in CA of the same kind. */
    public static synchronized X509Certificate certify(String subject, PublicKey key, Map<String, String> extensions) {
        boolean rsa = isRsa(key);
        Credential root = ROOTS.get(rsa);
        if (root == null) {
            KeyPair rootKeys = keyPair(rsa ? "RSA-2048" : "SM2-256");
            root = new Credential(rootKeys.getPrivate(),
                    build("CN=Soft Key CA,O=Soft Key,C=CN", rootKeys.getPublic(), null, rootKeys.getPrivate(),
                            new HashMap<String, String>()));
            ROOTS.put(rsa, root);
        }
        return build(subject, key, root.certificate, root.privateKey, extensions);
    }

    /** A self-signed certificate for keys. */
    public static Credential selfSigned(String subject, KeyPair keys) {
        return new Credential(keys.getPrivate(), build(subject, keys.getPublic(), null, keys.getPrivate(),
                new HashMap<String, String>()));
    }

    private static X509Certificate build(String subject, PublicKey key, X509Certificate issuer,
                                         PrivateKey issuerKey, Map<String, String> extensions) {
        try {
            X500Name subjectName = new X500Name(subject);
            X500Name issuerName = issuer == null ? subjectName : X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded());
            long now = System.currentTimeMillis();
            X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName,
                    new BigInteger(64, RANDOM), new Date(now - 86400000L), new Date(now + 365L * 86400000L),
                    subjectName, key);
            for (Map.Entry<String, String> extension : extensions.entrySet()) {
                builder.addExtension(new ASN1ObjectIdentifier(extension.getKey()), false,
                        new DERUTF8String(extension.getValue()));
            }
            String alg = isRsa(issuer == null ? key : issuer.getPublicKey()) ? "SHA256withRSA" : "SM3withSM2";
            return new JcaX509CertificateConverter().setProvider(BC)
                    .getCertificate(builder.build(new JcaContentSignerBuilder(alg).setProvider(BC).build(issuerKey)));
        } catch (Exception e) {
            throw new WSecurityEngineException(1002, "证书签发失败:" + e.getMessage());
        }
    }

    /** Parses a Base64 certificate. */
    public static X509Certificate certificate(String base64Cert) {
        byte[] encoded = Base64.decode(base64Cert);
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                    .generateCertificate(new ByteArrayInputStream(encoded));
        } catch (Exception e) {
            throw new WSecurityEngineException(-7, "证书格式有误");
        }
    }

    /** The text of an extension, or null when the certificate has none. */
    public static byte[] extension(X509Certificate certificate, String oid) {
        byte[] value = certificate.getExtensionValue(oid);
        if (value == null) {
            return null;
        }
        byte[] inner = ASN1OctetString.getInstance(value).getOctets();
        try {
            ASN1Primitive primitive = ASN1Primitive.fromByteArray(inner);
            if (primitive instanceof ASN1String) {
                return ((ASN1String) primitive).getString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // not DER: the raw value is the text
        }
        return inner;
    }

    public static byte[] sign(PrivateKey key, PublicKey publicKey, byte[] data) {
        try {
            Signature signature = Signature.getInstance(signatureAlgorithm(publicKey), BC);
            signature.initSign(key, RANDOM);
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new WSecurityEngineException(1027, "签名失败:" + e.getMessage());
        }
    }

    /** False for a signature that does not verify or cannot be read. */
    public static boolean verify(X509Certificate certificate, byte[] data, byte[] signed) {
        if (data == null || signed == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance(signatureAlgorithm(certificate.getPublicKey()), BC);
            signature.initVerify(certificate.getPublicKey());
            signature.update(data);
            return signature.verify(signed);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}
