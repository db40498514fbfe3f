/*
 * Tests the client side of split-key signing and of transport protection, with the test carrying
 * out the co-signing server's steps itself. An SM2 key is split into a client share d1 and a
 * server share d2, and the public key is built from both. coSign makes signatures by chaining the
 * client's nonce point, the server's semsign2 step and clientSemSign. An RSA private exponent is
 * split into two shares whose partial signatures combileRSASign joins. Results are checked with
 * BouncyCastle and the JDK's standard verifiers, and the last test pins the errors for bad input.
 */
package cn.org.bjca.mssp.clientalg.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;

/** The client crypto, with the test playing the co-signing server's part. */
public class ClientCryptoTest {

	/**
	 * Supplies the order n and base point G used to build and check split SM2 keys.
	 */
	private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
	/**
	 * BouncyCastle is passed by object to each call that uses it.
	 */
	private static final BouncyCastleProvider BC = new BouncyCastleProvider();

	@Test
	public void protectsPinAndKeyForTransport() throws Exception {
		byte[] first = EncodeUtil.base64Decode(SymKeyUtil.encPin("123456"));
		byte[] second = EncodeUtil.base64Decode(SymKeyUtil.encPin("123456"));
		// C1 (a point), the 32-byte SM3 digest encrypted, and C3
		assertEquals(65 + 32 + 32, first.length);
		// pack2Point accepts the first 65 bytes, so they form a curve point. The same PIN gives
		// different output each time.
		SEMSM2Util.pack2Point(Arrays.copyOf(first, 65));
		assertFalse(Arrays.equals(first, second));

		// GenRandomKey(8) gives 16 bytes, and encryptByOTP wraps them in the same 129-byte layout
		// as encPin (65 + 32 + 32).
		byte[] key = SymKeyUtil.GenRandomKey(8);
		assertEquals(16, key.length);
		byte[] wrapped = SymKeyUtil.encryptByOTP(key, "device code".getBytes(StandardCharsets.UTF_8));
		assertEquals(65 + 32 + 32, wrapped.length);
		SEMSM2Util.pack2Point(Arrays.copyOf(wrapped, 65));

		assertEquals("EC", ExchangeKeyUtil.getExchangePub().getAlgorithm());
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
		generator.initialize(new ECGenParameterSpec("sm2p256v1"));
		KeyPair exchange = generator.generateKeyPair();
		// The MSSP SM2 cipher encrypts to a BouncyCastle-made key. The round trip succeeds only if
		// getExchangePrivate rebuilds that private key from its PKCS#8 encoding.
		Cipher cipher = Cipher.getInstance("SM2", "MSSP");
		cipher.init(Cipher.ENCRYPT_MODE, exchange.getPublic());
		byte[] encrypted = cipher.doFinal(key);
		cipher.init(Cipher.DECRYPT_MODE, ExchangeKeyUtil.getExchangePrivate(exchange.getPrivate().getEncoded()));
		assertArrayEquals(key, cipher.doFinal(encrypted));

		// Known-answer checks on "abc" for SHA-1, SHA-256 and SM3, with algorithm names given in
		// mixed case.
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Hex.toHexString(CipherUtil.hash("sha1", abc)));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				Hex.toHexString(CipherUtil.hash("SHA256", abc)));
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
				Hex.toHexString(CipherUtil.hash("SM3", abc)));

		assertEquals("YWJj", EncodeUtil.base64Encode(abc));
		assertArrayEquals(abc, EncodeUtil.base64Decode("YWJj"));
		// 255 left-padded to 4 bytes reads back as 255. equalValue compares numbers, so the
		// leading zeros do not matter, while equal compares the arrays as they are.
		byte[] padded = EncodeUtil.bigInteger2ByteArray(BigInteger.valueOf(255), 4);
		assertArrayEquals(new byte[]{0, 0, 0, (byte) 0xFF}, padded);
		assertEquals(BigInteger.valueOf(255), EncodeUtil.byteArray2BigInteger(padded));
		assertTrue(ByteArrayUtil.equalValue(padded, new byte[]{(byte) 0xFF}));
		assertFalse(ByteArrayUtil.equal(padded, new byte[]{(byte) 0xFF}));
	}

	/** The server's share of an SM2 key, as the co-signing server keeps it. */
	private static byte[] serverShare() {
		// genRandom returns a BigInteger, so this array can start with a zero sign byte; it is
		// read back with new BigInteger(1, ...).
		return SEMSM2Util.genRandom(32).toByteArray();
	}

	/** The full public key: the server's factor d2^-1 (d1^-1 G), plus -G, as calcP adds them. */
	private static PublicKey sm2Key(byte[] clientShare, byte[] serverShare) throws Exception {
		// The client factor is d1^-1 G. Multiplying it by d2^-1 mod n gives (d1 d2)^-1 G, and
		// adding -G gives the public point ((d1 d2)^-1 - 1) G.
		byte[] clientFactor = SEMSM2Util.generateSM2PublicKeyPoint(clientShare);
		BigInteger d2 = new BigInteger(1, serverShare);
		byte[] serverFactor = SM2.getCurve().decodePoint(clientFactor).multiply(d2.modInverse(SM2.getN()))
				.normalize().getEncoded(false);
		byte[] minusG = SM2.getG().negate().normalize().getEncoded(false);
		return SEMSM2Util.point2PublicKey(SEMSM2Util.pack2Point(SEMSM2Util.calcP(serverFactor, minusG)));
	}

	/** The client's and the server's steps of co-signing the digest e. */
	private static byte[] coSign(byte[] clientShare, byte[] serverShare, byte[] e) throws Exception {
		// k1 is the client's nonce. The server step turns k1 G, its share and e into three values,
		// and clientSemSign finishes the signature with d1 and k1.
		byte[] k1 = SEMSM2Util.genRandom(32).toByteArray();
		byte[] point = SEMSM2Util.calckG(k1);
		byte[][] parts = SEMSM2Util.semsign2(point, serverShare, e);
		return SEMSM2Util.clientSemSign(clientShare, parts[0], parts[1], parts[2], k1);
	}

	@Test
	public void sm2KeyAndCertificateRequest() throws Exception {
		byte[] d1 = SEMSM2Util.generateSEMSM2PrivateKey();
		byte[] d2 = serverShare();
		PublicKey key = sm2Key(d1, d2);
		// The private key that matches the public point is d = (d1 d2)^-1 - 1 mod n; the test
		// compares d G with the key's point.
		BigInteger d = new BigInteger(1, d1).multiply(new BigInteger(1, d2)).modInverse(SM2.getN())
				.subtract(BigInteger.ONE);
		assertArrayEquals(SM2.getG().multiply(d).normalize().getEncoded(false), SEMSM2Util.getPoint(key).getEncoded());
		assertEquals(key, SEMSM2Util.toPublicKey(key.getEncoded()));

		// A PKCS#10 body with no attributes. sm3ForSM2 digests it with the key, coSign signs that
		// digest, and packCertReq joins body and signature into a request that BouncyCastle
		// accepts.
		byte[] tbs = new CertificationRequestInfo(new X500Name("CN=张三,O=BJCA,C=CN"),
				SubjectPublicKeyInfo.getInstance(key.getEncoded()), null).getEncoded();
		byte[] request = SEMSM2Util.packCertReq(tbs, coSign(d1, d2, SEMSM2Util.sm3ForSM2(key, tbs)));
		assertTrue(new PKCS10CertificationRequest(request).isSignatureValid(
				new JcaContentVerifierProviderBuilder().setProvider(BC).build(key)));
	}

	@Test
	public void coSignsWithSm2AndRsa() throws Exception {
		byte[] d1 = SEMSM2Util.generateSEMSM2PrivateKey();
		byte[] d2 = serverShare();
		PublicKey key = sm2Key(d1, d2);
		byte[] message = "待签名数据".getBytes(StandardCharsets.UTF_8);
		byte[] signature = coSign(d1, d2, SEMSM2Util.sm3ForSM2(key, message));
		// The co-signature passes both SEMSM2Util.verify over the digest and BouncyCastle's
		// SM3withSM2 over the raw message, so sm3ForSM2 and the signature encoding match that
		// verifier.
		assertTrue(SEMSM2Util.verify(key, SEMSM2Util.sm3ForSM2(key, message), signature));
		Signature sm2 = Signature.getInstance("SM3withSM2", BC);
		sm2.initVerify(key);
		sm2.update(message);
		assertTrue(sm2.verify(signature));
		assertFalse(SEMSM2Util.verify(key, SEMSM2Util.sm3ForSM2(key, "其他".getBytes(StandardCharsets.UTF_8)), signature));

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair rsa = generator.generateKeyPair();
		RSAPrivateCrtKey whole = (RSAPrivateCrtKey) rsa.getPrivate();
		// The two shares add up to the private exponent modulo phi = (p-1)(q-1): the client's
		// share is a random 2000-bit number, and the server's share is d minus it, mod phi.
		BigInteger phi = whole.getPrimeP().subtract(BigInteger.ONE).multiply(whole.getPrimeQ().subtract(BigInteger.ONE));
		BigInteger clientShare = new BigInteger(2000, new SecureRandom());
		BigInteger serverShare = whole.getPrivateExponent().subtract(clientShare).mod(phi);
		byte[] publicKey = rsa.getPublic().getEncoded();

		byte[] tbs = new CertificationRequestInfo(new X500Name("CN=李四,O=BJCA,C=CN"),
				SubjectPublicKeyInfo.getInstance(publicKey), null).getEncoded();
		// semSign takes the SHA-1 digest, not the data. Each share signs the digest on its own,
		// and combileRSASign merges the two parts into a signature the JDK verifies over tbs.
		byte[] hash = CipherUtil.hash("sha1", tbs);
		byte[] clientPart = ASymUtil.semSign("SHA1withRSA", clientShare.toByteArray(), publicKey, hash);
		byte[] serverPart = ASymUtil.semSign("SHA1withRSA", serverShare.toByteArray(), publicKey, hash);
		byte[] rsaSignature = ASymUtil.combileRSASign(publicKey, clientPart, serverPart);
		Signature sha1 = Signature.getInstance("SHA1withRSA");
		sha1.initVerify(rsa.getPublic());
		sha1.update(tbs);
		assertTrue(sha1.verify(rsaSignature));
		assertTrue(new PKCS10CertificationRequest(ASymUtil.packCertReq(tbs, rsaSignature)).isSignatureValid(
				new JcaContentVerifierProviderBuilder().setProvider(BC).build(rsa.getPublic())));

		// The same split shares sign a SHA-256 digest, with the algorithm name written in lower
		// case.
		byte[] hash256 = CipherUtil.hash("sha256", message);
		rsaSignature = ASymUtil.combileRSASign(publicKey,
				ASymUtil.semSign("sha256withrsa", clientShare.toByteArray(), publicKey, hash256),
				ASymUtil.semSign("sha256withrsa", serverShare.toByteArray(), publicKey, hash256));
		Signature sha256 = Signature.getInstance("SHA256withRSA");
		sha256.initVerify(rsa.getPublic());
		sha256.update(message);
		assertTrue(sha256.verify(rsaSignature));
	}

	@Test
	public void rejectsBadInput() throws Exception {
		byte[] publicKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded();
		// Each row gives a signature algorithm, a digest length in bytes and the message that
		// semSign must throw.
		String[][] cases = {
				{"md5withrsa", "20", "hashalg must use sha1 or sha256,now is md5"},
				{"ecdsa", "20", "unsupport signalg:ecdsa"},
				{"SHA1withRSA", "16", "sha1 hash length must  20"},
				{"SHA256withRSA", "20", "sha1 hash length must  20"},
		};
		for (String[] c : cases) {
			try {
				ASymUtil.semSign(c[0], new byte[]{3}, publicKey, new byte[Integer.parseInt(c[1])]);
				fail(c[0]);
			} catch (RuntimeException e) {
				assertEquals(c[2], e.getMessage());
			}
		}
		try {
			// md5 is refused, and its name appears in the message.
			CipherUtil.hash("md5", new byte[1]);
			fail();
		} catch (RuntimeException e) {
			assertEquals("not support!-md5", e.getMessage());
		}
		try {
			EncodeUtil.base64Decode("@@@@");
			fail();
		} catch (RuntimeException e) {
			// not Base64
		}
		try {
			SEMSM2Util.pack2Point(new byte[]{4, 1, 2, 3});
			fail();
		} catch (RuntimeException e) {
			// not a point of the curve
		}
		try {
			SEMSM2Util.calckG(SM2.getN().toByteArray());
			fail();
		} catch (IllegalArgumentException e) {
			// a nonce must lie in [1, n-1]
		}
	}
}
