/*
 * Builds signed QR strings in the layout QRUtils reads and checks parsing, length fields,
 * signature checks and the rejection of damaged codes. qr assembles a header, a Base64 signature
 * over header plus content, and the content, using one self-signed credential per algorithm. Each
 * test calls initQR on a code before reading lengths or fields from QRUtils.
 */
package cn.org.bjca.qrcode.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.cert.utils.CAUtil;
import cn.org.bjca.cert.utils.HostActivity;
import cn.org.bjca.cert.utils.WSecurityEngineManager;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.soft.SoftCa;

/** Each test class runs in a JVM of its own; the tests up to verifiesQrSignature run before any key is started. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QRUtilsTest {

	/**
	 * JUnit makes a new instance for each test, so credentials are shared only within one test,
	 * and cert works only after qr has run for the same alg.
	 */
	private final Map<String, SoftCa.Credential> signers = new HashMap<String, SoftCa.Credential>();

	/** A QR code in the layout that QRUtils reads, signed by a key of alg. */
	private String qr(String alg, String aly, String template, String content) throws Exception {
		if (!signers.containsKey(alg)) {
			signers.put(alg, SoftCa.selfSigned("CN=QR", SoftCa.keyPair(alg)));
		}
		SoftCa.Credential signer = signers.get(alg);
		// 172 Base64 characters hold 128 bytes, and 96 hold 70 to 72 bytes. total counts the
		// content in UTF-8 bytes: DL123456##13800000000 is 21 bytes, so an RSA code totals
		// 3+1+1+20+14+172+21 = 232, written as 0E8.
		int signedSize = "1".equals(aly) ? 172 : 96;
		int total = 3 + 1 + 1 + 20 + 14 + signedSize + content.getBytes(StandardCharsets.UTF_8).length;
		String head = String.format("%03X", total) + aly + template + "00000000000000000001" + "20261212120000";
		String signature;
		// Signing is repeated until the Base64 text has exactly signedSize characters, because the
		// signature length can vary.
		do {
			signature = Base64.encode(SoftCa.sign(signer.privateKey, signer.certificate.getPublicKey(),
					(head + content).getBytes(StandardCharsets.UTF_8)));
		} while (signature.length() != signedSize);
		return head + signature + content;
	}

	private String cert(String alg) throws Exception {
		return Base64.encode(signers.get(alg).certificate.getEncoded());
	}

	@Test
	public void parsesSignedQrCodes() throws Exception {
		String download = qr(WSecurityEngineManager.RSA, QRConstant.RSA_ALG, "a", "DL123456##13800000000");
		assertTrue(QRUtils.verifyQRFormat(download));
		QRUtils.initQR(download);
		assertEquals("1", QRUtils.getAlgId(download));
		assertEquals(QRConstant.TEMPLATE_ID_DOWNLOADCERT, QRUtils.getTemplateId(download));
		// getQRLen is the 39-character header plus the signature: 39 + 172 = 211 here, and 39 + 96
		// = 135 for SM2. The content starts at that offset.
		assertEquals(211, QRUtils.getQRLen());
		QREntity entity = QRUtils.analyzeQR(download);
		assertEquals("DL123456", entity.getDownloadCode());
		assertEquals("13800000000", entity.getPhone());
		assertEquals("00000000000000000001", entity.getCert_sn());

		String login = qr(WSecurityEngineManager.SM2, QRConstant.SM2_ALG, "b", "http://login.example/qr##uuid-1##随机数");
		QRUtils.initQR(login);
		assertEquals(135, QRUtils.getQRLen());
		entity = QRUtils.analyzeQR(login);
		assertEquals("http://login.example/qr", entity.getUrl());
		assertEquals("uuid-1", entity.getUuid());
		assertEquals("随机数", entity.getData());
		// getTxtData returns the content that starts at that offset.
		assertEquals("http://login.example/qr##uuid-1##随机数", QRUtils.getTxtData(entity.getContent_len(), 135, login));

		String sign = qr(WSecurityEngineManager.RSA, QRConstant.RSA_ALG, "c", "UID-9##DOC-7");
		QRUtils.initQR(sign);
		entity = QRUtils.analyzeQR(sign);
		assertEquals("UID-9", entity.getUid());
		assertEquals("DOC-7", entity.getDoctorId());
		// the engine checks its signature with no key device started
		assertTrue(WSecurityEngineManager.getWSecurityEngine().loadWSecXAppInterface().verifySignedData(
				cert(WSecurityEngineManager.RSA), entity.getOriData().toString().getBytes(StandardCharsets.UTF_8),
				Base64.decode(entity.getSigned_data()), false));
	}

	@Test
	public void verifiesQrSignature() throws Exception {
		HostActivity.pullOutAll();
		// The key is set up under QRConstant.facID with RSA, yet verifySign checks an SM2-signed
		// code against the given certificate, and changing one content character makes it fail.
		HostActivity.key(QRConstant.facID, "soft-qr", false);
		CAUtil.getInstance().init(Robolectric.buildActivity(HostActivity.class).setup().get(), QRConstant.facID,
				WSecurityEngineManager.RSA, true);
		String qr = qr(WSecurityEngineManager.SM2, QRConstant.SM2_ALG, "c", "UID-9##DOC-7");
		String cert = cert(WSecurityEngineManager.SM2);
		QRUtils.initQR(qr);
		assertTrue(QRUtils.verifySign(cert, qr));
		assertFalse(QRUtils.verifySign(cert, qr.replace("DOC-7", "DOC-8")));
	}

	@Test
	public void rejectsMalformedQrCodes() throws Exception {
		// Far too short to hold a header.
		assertFalse(QRUtils.verifyQRFormat("0FF1c"));
		String qr = qr(WSecurityEngineManager.RSA, QRConstant.RSA_ALG, "c", "UID-9##DOC-7");
		QRUtils.initQR(qr);
		try {
			// Dropping the last three characters makes analyzeQR throw the QR-content-problem
			// message.
			QRUtils.analyzeQR(qr.substring(0, qr.length() - 3));
			fail();
		} catch (Exception e) {
			assertEquals("二维码内容有问题", e.getMessage());
		}
		// content that does not split into the template's parts leaves its fields unset
		QREntity entity = QRUtils.analyzeQR(qr(WSecurityEngineManager.RSA, QRConstant.RSA_ALG, "c", "UID-9"));
		assertEquals(null, entity.getUid());
	}
}
