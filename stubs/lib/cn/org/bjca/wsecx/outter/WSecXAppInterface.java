/*
 * Stand-in for the key-device engine's application interface (cn.org.bjca.wsecx): certificates,
 * signing, encryption and electronic seals with the keys of the connected key. keyType 2 is the
 * signing key, 1 the encryption key. Signatures and ciphertexts travel in Base64.
 */
package cn.org.bjca.wsecx.outter;

public interface WSecXAppInterface {

    String getCert(String alias, int keyType);

    /** Item 17 is the subject's common name. */
    Object getCertInfo(String cert, int itemFlag);

    /** The value of the extension oid, or null when the certificate has none. */
    byte[] getExtCertInfo(String cert, String oid);

    byte[] genRandom(int size);

    String signData(byte[] data, int keyType, boolean signCert);

    boolean verifySignedData(String b64Cert, byte[] srcData, byte[] signedData, boolean signCert);

    String symmEncryptData(byte[] key, byte[] data);

    String symmDecryptData(byte[] key, byte[] data);

    byte[] pubKeyEncrypt(String cert, byte[] data);

    byte[] priKeyDecrypt(byte[] data, int keyType);

    String signSignedDataPkcs7(byte[] srcData, boolean detached, boolean isInternal);

    String encodeP7EnvelopedData(byte[] srcData, String cert);

    String signEleStamp(String inkey, String picBase64, int keyType, String filter);

    String signEleStamp(String inkey, long time, int keyType, int timeFlag, String filter);

    boolean verifyEleStamp(String signed, String signedValue, String algorithm);
}
