/*
 * Builds SM2 keys through the MSSP provider: a public key from the embedded Base64 data, and a
 * private key from PKCS#8 bytes supplied by the caller.
 */
package cn.org.bjca.mssp.clientalg.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class ExchangeKeyUtil {
	/**
	 * Base64 of X.509-encoded public key bytes, decoded afresh on every getExchangePub call.
	 */
	private static String pubData = "MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAE5d5jboJWvV5d+f6JtARodj0daIXPHdVxjc0uBC7eSLxKG1KboH8r94Abd1/EYLxLsZqJ24OqwIRBOELnpG6cIw==";

	public static PublicKey getExchangePub() throws Exception {
		byte[] pubKeyPart = EncodeUtil.base64Decode(pubData);
		X509EncodedKeySpec ks = new X509EncodedKeySpec(pubKeyPart);
		KeyFactory keyFactory = KeyFactory.getInstance("SM2", "MSSP");
		return keyFactory.generatePublic(ks);
	}

	/**
	 * Parse errors from the key factory propagate to the caller unchanged.
	 */
	public static PrivateKey getExchangePrivate(byte[] pkcs8Data) throws Exception {
		PKCS8EncodedKeySpec pks = new PKCS8EncodedKeySpec(pkcs8Data);
		KeyFactory keyFactory = KeyFactory.getInstance("SM2", "MSSP");
		return keyFactory.generatePrivate(pks);
	}
}
