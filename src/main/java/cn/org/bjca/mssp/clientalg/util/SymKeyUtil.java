/*
 * Generates random keys and encrypts data toward the embedded SM2 exchange public key. The static
 * initializer registers MSSPProvider when the class loads, before any of its methods run.
 */
package cn.org.bjca.mssp.clientalg.util;

import cn.org.bjca.mssp.clientalg.android.ClientSecureAlg;
import cn.org.bjca.mssp.msspjce.jce.provider.MSSPProvider;

import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;

public class SymKeyUtil {
	static {
		Security.addProvider(new MSSPProvider());
	}

	/**
	 * 生成16字节的随机密钥，length不参与计算
	 * 
	 * @param length
	 * @return
	 */
	public static byte[] GenRandomKey(int length) {
		// 生成随机数密钥
		SecureRandom random = new SecureRandom();
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return bytes;
	}

	public static byte[] encryptByOTP(byte[] key,byte[] dc) throws Exception {
		// 对密钥加密
		byte[] encryptedKey = ClientSecureAlg.enc(key,dc);
		// A null native result stops the flow before any SM2 step; the SM2 ciphertext covers the
		// natively encrypted key, not the raw key.
		if (encryptedKey == null) {
			throw new Exception("encrypt by otp return empty");
		}
		// 然后用sm2加密
		PublicKey pubKey = ExchangeKeyUtil.getExchangePub();
		Cipher cipher = Cipher.getInstance("SM2", "MSSP");
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		byte[] result = cipher.doFinal(encryptedKey);
		return result;
	}

	public static String encPin(String pin) throws Exception {
		// getBytes uses the platform default charset, so a non-ASCII PIN may hash differently
		// across platforms; the SM3 digest, not the PIN itself, is what gets encrypted and
		// Base64-encoded.
		byte[] pindigest = CipherUtil.hash("SM3", pin.getBytes());
		PublicKey pubKey = ExchangeKeyUtil.getExchangePub();
		Cipher cipher = Cipher.getInstance("SM2", "MSSP");
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		byte[] result = cipher.doFinal(pindigest);
		return EncodeUtil.base64Encode(result);
	}
	
}
