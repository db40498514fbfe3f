package cn.org.bjca.qrcode.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import cn.org.bjca.cert.utils.CAUtil;
import cn.org.bjca.cert.utils.HostActivity;
import cn.org.bjca.cert.utils.WSecurityEngineManager;

@RunWith(RobolectricTestRunner.class)
public class QRUtilsTest {

	private final CAUtil util = CAUtil.getInstance();

	@Before
	public void setUp() {
		HostActivity.pullOutAll();
		HostActivity.key(QRConstant.facID, "soft-qr", false);
		util.init(Robolectric.buildActivity(HostActivity.class).setup().get(), QRConstant.facID,
				WSecurityEngineManager.RSA, true);
		assertEquals(0, util.login("12345678"));
	}

	/** A QR code in the layout that QRUtils reads, signed by the soft key with alg. */
	private String qr(String alg, String aly, String template, String content) throws Exception {
		util.initAlgorithm(alg);
		int signedSize = "1".equals(aly) ? 172 : 96;
		int total = 3 + 1 + 1 + 20 + 14 + signedSize + content.getBytes(StandardCharsets.UTF_8).length;
		String head = String.format("%03X", total) + aly + template + "00000000000000000001" + "20261212120000";
		String signature;
		do {
			signature = util.signData((head + content).getBytes(StandardCharsets.UTF_8), 2, false);
		} while (signature.length() != signedSize);
		return head + signature + content;
	}

	@Test
	public void parsesSignedQrCodes() throws Exception {
		String download = qr(WSecurityEngineManager.RSA, QRConstant.RSA_ALG, "a", "DL123456##13800000000");
		assertTrue(QRUtils.verifyQRFormat(download));
		QRUtils.initQR(download);
		assertEquals("1", QRUtils.getAlgId(download));
		assertEquals(QRConstant.TEMPLATE_ID_DOWNLOADCERT, QRUtils.getTemplateId(download));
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
		assertEquals("http://login.example/qr##uuid-1##随机数", QRUtils.getTxtData(entity.getContent_len(), 135, login));

		String sign = qr(WSecurityEngineManager.RSA, QRConstant.RSA_ALG, "c", "UID-9##DOC-7");
		QRUtils.initQR(sign);
		entity = QRUtils.analyzeQR(sign);
		assertEquals("UID-9", entity.getUid());
		assertEquals("DOC-7", entity.getDoctorId());
	}

	@Test
	public void verifiesQrSignature() throws Exception {
		String qr = qr(WSecurityEngineManager.SM2, QRConstant.SM2_ALG, "c", "UID-9##DOC-7");
		String cert = util.getCert(null, 2);
		QRUtils.initQR(qr);
		assertTrue(QRUtils.verifySign(cert, qr));
		assertFalse(QRUtils.verifySign(cert, qr.replace("DOC-7", "DOC-8")));
	}

	@Test
	public void rejectsMalformedQrCodes() throws Exception {
		assertFalse(QRUtils.verifyQRFormat("0FF1c"));
		String qr = qr(WSecurityEngineManager.RSA, QRConstant.RSA_ALG, "c", "UID-9##DOC-7");
		QRUtils.initQR(qr);
		try {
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
