package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The component's cryptography. Stored values are encrypted with AES (CBC) under a key that the
 * app rebuilds from its package name and the ANDROID_ID; the text is Base64 of the IV and the
 * ciphertext.
 */
public class CalculateUtil {

    private static SecretKeySpec storeKey(Context context) throws Exception {
        String seed = context.getPackageName() + "#"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    public static String signetEncrypt(Context context, String value) throws SignetApiException {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, storeKey(context), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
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
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, storeKey(context), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SignetApiException("0x12200000", "解密失败:" + e.getMessage());
        }
    }
}
