/*
 * Part of the stand-in for the key-device engine (cn.org.bjca.wsecx), which cannot be had: the
 * application interface of the soft key, with real cryptography on BouncyCastle. Private-key
 * operations need a login. Symmetric encryption is SM4 (ECB, PKCS#7 padding), public-key
 * encryption RSA PKCS#1 or SM2, PKCS#7 data CMS; an electronic seal is a detached CMS signature
 * over the sealed data that carries the signer's certificate.
 */
package cn.org.bjca.wsecx.soft;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyAgreeRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.WSecXAppInterface;
import cn.org.bjca.wsecx.outter.encoder.Base64;

class SoftKeyApp implements WSecXAppInterface {

    private final SoftKeyEngine engine;

    SoftKeyApp(SoftKeyEngine engine) {
        this.engine = engine;
    }

    private SoftCa.Credential credential(String alias, int keyType) {
        return engine.device().credential(alias, engine.alg(), keyType);
    }

    private SoftCa.Credential loggedInCredential(int keyType) {
        if (!engine.isLogin()) {
            throw new WSecurityEngineException(1010, "用户未登录");
        }
        return credential(null, keyType);
    }

    @Override
    public String getCert(String alias, int keyType) {
        try {
            return Base64.encode(credential(alias, keyType).certificate.getEncoded());
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new WSecurityEngineException(-7, e.getMessage());
        }
    }

    @Override
    public Object getCertInfo(String cert, int itemFlag) {
        if (itemFlag != 17) {
            throw new WSecurityEngineException(1002, "不支持的证书项:" + itemFlag);
        }
        X500Name subject = X500Name.getInstance(SoftCa.certificate(cert).getSubjectX500Principal().getEncoded());
        RDN[] names = subject.getRDNs(BCStyle.CN);
        return names.length == 0 ? "" : IETFUtils.valueToString(names[0].getFirst().getValue());
    }

    @Override
    public byte[] getExtCertInfo(String cert, String oid) {
        return SoftCa.extension(SoftCa.certificate(cert), oid);
    }

    @Override
    public byte[] genRandom(int size) {
        byte[] random = new byte[size];
        SoftCa.RANDOM.nextBytes(random);
        return random;
    }

    @Override
    public String signData(byte[] data, int keyType, boolean signCert) {
        SoftCa.Credential credential = loggedInCredential(keyType);
        return Base64.encode(SoftCa.sign(credential.privateKey, credential.certificate.getPublicKey(), data));
    }

    @Override
    public boolean verifySignedData(String b64Cert, byte[] srcData, byte[] signedData, boolean signCert) {
        return SoftCa.verify(SoftCa.certificate(b64Cert), srcData, signedData);
    }

    @Override
    public String symmEncryptData(byte[] key, byte[] data) {
        return Base64.encode(sm4(Cipher.ENCRYPT_MODE, key, data));
    }

    @Override
    public String symmDecryptData(byte[] key, byte[] data) {
        return Base64.encode(sm4(Cipher.DECRYPT_MODE, key, data));
    }

    private static byte[] sm4(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS7Padding", SoftCa.BC);
            cipher.init(mode, new SecretKeySpec(key, "SM4"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new WSecurityEngineException(1002, "对称运算失败:" + e.getMessage());
        }
    }

    private static Cipher asymmetric(PublicKey key) throws Exception {
        return Cipher.getInstance(SoftCa.isRsa(key) ? "RSA/ECB/PKCS1Padding" : "SM2", SoftCa.BC);
    }

    @Override
    public byte[] pubKeyEncrypt(String cert, byte[] data) {
        PublicKey key = SoftCa.certificate(cert).getPublicKey();
        try {
            Cipher cipher = asymmetric(key);
            cipher.init(Cipher.ENCRYPT_MODE, key, SoftCa.RANDOM);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new WSecurityEngineException(1002, "非对称加密失败:" + e.getMessage());
        }
    }

    @Override
    public byte[] priKeyDecrypt(byte[] data, int keyType) {
        SoftCa.Credential credential = loggedInCredential(keyType);
        try {
            Cipher cipher = asymmetric(credential.certificate.getPublicKey());
            cipher.init(Cipher.DECRYPT_MODE, credential.privateKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new WSecurityEngineException(1002, "非对称解密失败:" + e.getMessage());
        }
    }

    private String signedData(byte[] content, boolean encapsulate, boolean withCert, int keyType,
                              Date signingTime, int errorId) {
        SoftCa.Credential credential = loggedInCredential(keyType);
        try {
            JcaSignerInfoGeneratorBuilder signerInfo = new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(SoftCa.BC).build());
            if (signingTime != null) {
                signerInfo.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(
                        new Attribute(CMSAttributes.signingTime, new DERSet(new Time(signingTime))))));
            }
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(signerInfo.build(new JcaContentSignerBuilder(
                    SoftCa.signatureAlgorithm(credential.certificate.getPublicKey())).setProvider(SoftCa.BC)
                    .build(credential.privateKey), credential.certificate));
            if (withCert) {
                generator.addCertificates(new JcaCertStore(Collections.singletonList(credential.certificate)));
            }
            return Base64.encode(generator.generate(new CMSProcessableByteArray(content), encapsulate).getEncoded());
        } catch (Exception e) {
            throw new WSecurityEngineException(errorId, "签名失败:" + e.getMessage());
        }
    }

    @Override
    public String signSignedDataPkcs7(byte[] srcData, boolean detached, boolean isInternal) {
        return signedData(srcData, !detached, isInternal, 2, null, 1039);
    }

    @Override
    public String encodeP7EnvelopedData(byte[] srcData, String cert) {
        X509Certificate recipient = SoftCa.certificate(cert);
        try {
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            if (SoftCa.isRsa(recipient.getPublicKey())) {
                generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipient).setProvider(SoftCa.BC));
            } else {
                KeyPair ephemeral = SoftCa.keyPair("SM2-256");
                generator.addRecipientInfoGenerator(new JceKeyAgreeRecipientInfoGenerator(CMSAlgorithm.ECDH_SHA256KDF,
                        ephemeral.getPrivate(), ephemeral.getPublic(), CMSAlgorithm.AES128_WRAP)
                        .addRecipient(recipient).setProvider(SoftCa.BC));
            }
            return Base64.encode(generator.generate(new CMSProcessableByteArray(srcData),
                    new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider(SoftCa.BC).build()).getEncoded());
        } catch (Exception e) {
            throw new WSecurityEngineException(1040, "数字信封失败:" + e.getMessage());
        }
    }

    @Override
    public String signEleStamp(String inkey, String picBase64, int keyType, String filter) {
        if (Base64.decode(picBase64) == null) {
            throw new WSecurityEngineException(1041, "印章图片有误");
        }
        return signedData(inkey.getBytes(StandardCharsets.UTF_8), false, true, keyType, null, 1041);
    }

    @Override
    public String signEleStamp(String inkey, long time, int keyType, int timeFlag, String filter) {
        return signedData(inkey.getBytes(StandardCharsets.UTF_8), false, true, keyType, new Date(time), 1041);
    }

    /** True when every signer verifies over signed with its certificate, of the algorithm's kind. */
    @Override
    public boolean verifyEleStamp(String signed, String signedValue, String algorithm) {
        byte[] value = Base64.decode(signedValue);
        if (value == null) {
            return false;
        }
        try {
            CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signed.getBytes(StandardCharsets.UTF_8)), value);
            for (SignerInformation signer : cms.getSignerInfos().getSigners()) {
                @SuppressWarnings("unchecked")
                Collection<X509CertificateHolder> certs = cms.getCertificates().getMatches(signer.getSID());
                if (certs.isEmpty()) {
                    return false;
                }
                X509CertificateHolder cert = certs.iterator().next();
                boolean rsa = cert.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm()
                        .equals(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.rsaEncryption);
                if (rsa == (algorithm != null && algorithm.startsWith("SM2"))
                        || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(SoftCa.BC).build(cert))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
