/*
 * Stand-in for the key-device engine's Base64 (cn.org.bjca.wsecx), on BouncyCastle's encoder.
 * decode gives null for input that is not Base64.
 */
package cn.org.bjca.wsecx.outter.encoder;

public class Base64 {

    public static String encode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.toBase64String(data);
    }

    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            return org.bouncycastle.util.encoders.Base64.decode(data);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
