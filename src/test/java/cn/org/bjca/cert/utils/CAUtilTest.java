/*
 * Drives CAUtil through a Robolectric HostActivity that records the toolkit's callbacks, while
 * each test plugs in and pulls out soft keys that act as soft, OTG or Bluetooth devices. A test
 * plugs a key and calls init with an engine and algorithm. It then checks results directly, or,
 * for work done off the main thread, with HostActivity.await until a callback field is set. PIN
 * changes, login state and bindings live in the key and the CAUtil instance, so the order of calls
 * inside a test matters. Identity checks run against a local HTTP server, and tearDown stops it.
 */
package cn.org.bjca.cert.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Environment;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.soft.SoftKey;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CAUtilTest {

	/**
	 * Matches the PIN that HostActivity.key gives every key it plugs in.
	 */
	private static final String PIN = "12345678";
	/**
	 * Every test shares what CAUtil.getInstance returns and resets it by calling init again.
	 */
	private final CAUtil util = CAUtil.getInstance();
	private HostActivity host;
	private StandInServer server;

	@Before
	public void setUp() {
		// Unplugs every key an earlier test declared, so key type checks and device lists see only
		// this test's keys.
		HostActivity.pullOutAll();
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Only the identity tests start a server; the others leave it null.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Plugs in soft key soft-1, not as Bluetooth, and then inits the soft engine with alg. The key
	 * is returned so a test can change its PIN, data or plug state.
	 */
	private SoftKey softKey(String alg) {
		SoftKey key = HostActivity.key(WSecurityEngineManager.SOFT, "soft-1", false);
		util.init(host, WSecurityEngineManager.SOFT, alg, true);
		return key;
	}

	/**
	 * Decodes the Base64 DER certificate and compares its public key algorithm OID with
	 * rsaEncryption, so an SM2 certificate gives false.
	 */
	private static boolean isRsa(String cert) throws Exception {
		return new X509CertificateHolder(Base64.decode(cert)).getSubjectPublicKeyInfo().getAlgorithm()
				.getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption);
	}

	@Test
	public void initChoosesEngineAndAlgorithm() throws Exception {
		// After init with SM2 the certificate is not RSA, and initAlgorithm alone switches it to
		// RSA without another init.
		softKey(WSecurityEngineManager.SM2);
		assertFalse(isRsa(util.getCert(null, 2)));
		util.initAlgorithm(WSecurityEngineManager.RSA);
		assertTrue(isRsa(util.getCert(null, 2)));

		// With only the soft key plugged, getKeyType reports SD; once an OTG key is plugged as
		// well, it reports OTG.
		assertEquals(WSecurityEngineManager.SD, WSecurityEngineManager.getKeyType(host));
		HostActivity.key(WSecurityEngineManager.OTG, "otg-1", false);
		assertEquals(WSecurityEngineManager.OTG, WSecurityEngineManager.getKeyType(host));
	}

	@Test
	public void otgKeyPluggedInAndPulledOut() throws Exception {
		// Here init runs before the OTG key exists, so the key is found through the attach
		// broadcast, whose handling ends in insertKey with the holder's name.
		util.init(host, WSecurityEngineManager.OTG, WSecurityEngineManager.RSA, true);
		SoftKey key = HostActivity.key(WSecurityEngineManager.OTG, "otg-1", false);
		host.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
		HostActivity.await(() -> host.insertedKey != null);
		assertEquals("张三", host.insertedKey);

		// Cleared so the next await waits for a fresh insertKey from the permission broadcast,
		// which carries permission=true and is limited to the host's package.
		host.insertedKey = null;
		host.sendBroadcast(new Intent(WSecurityEngineManager.ACTION_USB_PERMISSION).putExtra("permission", true)
				.setPackage(host.getPackageName()));
		HostActivity.await(() -> host.insertedKey != null);

		// The key is unplugged before the detach broadcast is sent, and await then waits for
		// pullKey to set pulled.
		key.pullOut();
		host.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
		HostActivity.await(() -> host.pulled);
		util.logout();
	}

	@Test
	public void bluetoothKeyChosenBoundAndUnbound() throws Exception {
		HostActivity.key(WSecurityEngineManager.LM_BLE, "BLE-0001", true);
		util.init(host, WSecurityEngineManager.LM_BLE, WSecurityEngineManager.SM2, true);
		// A newly plugged Bluetooth key stays unbound until the user picks it.
		assertFalse(util.isBinderDevice());
		assertNull(util.getBinderDevice());

		// findDevices shows a list dialog on the main thread, and clicking entry 0 connects and
		// reports the holder name and device id through connect.
		util.findDevices(host);
		HostActivity.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		assertEquals("张三", host.connectResult.getUserName());
		assertEquals("BLE-0001", host.connectResult.getDeviceID());

		assertTrue(util.isBinderDevice());
		// The binding shows both in the static CAUtil.connectionDevice and in getBinderDevice, and
		// reConnectDevice gives 1 for the bound id.
		assertEquals("BLE-0001", CAUtil.connectionDevice.getConnectionID());
		assertEquals("BLE-0001", util.getBinderDevice().getConnectionID());
		assertEquals(1, util.reConnectDevice("BLE-0001"));
		// the binding connects the key again on the next start
		util.init(host, WSecurityEngineManager.LM_BLE, WSecurityEngineManager.SM2, true);
		assertEquals(0, util.login(PIN));

		// unBinderDevice ends the binding and the login together; after clearBinderInfo there is
		// nothing left to unbind, so it returns false.
		assertTrue(util.unBinderDevice());
		assertFalse(util.isBinderDevice());
		assertFalse(util.isLogin());
		util.clearBinderInfo();
		assertFalse(util.unBinderDevice());
	}

	@Test
	public void bluetoothKeyOutOfReachFailsToConnect() throws Exception {
		SoftKey key = HostActivity.key(WSecurityEngineManager.LM_BLE, "BLE-0002", true);
		util.init(host, WSecurityEngineManager.LM_BLE, WSecurityEngineManager.SM2, true);
		// The dialog is built for BLE-0002, but the key is pulled out before the click, so
		// connecting fails and connect carries the failure text in its user name field.
		AlertDialog.Builder builder = util.getDialogBle(host, WSecurityEngineManager.LM_BLE,
				new String[]{"BLE-0002"}, util);
		key.pullOut();
		AlertDialog dialog = builder.create();
		dialog.show();
		shadowOf(dialog).clickOnItem(0);
		assertEquals("蓝牙设备绑定失败，请重连！", host.connectResult.getUserName());
		assertFalse(util.isBinderDevice());
		assertEquals(-1, util.reConnectDevice(""));
	}

	@Test
	public void pinLoginChangeAndLogout() {
		// The new PIN is stored in the plugged key, so it survives logout and init. The old PIN
		// then counts as a first wrong try and returns 5, while the new one logs in.
		softKey(WSecurityEngineManager.RSA);
		assertFalse(util.isLogin());
		assertEquals(0, util.login(PIN));
		assertTrue(util.isLogin());
		assertEquals(0, util.modifyUserPin(PIN, "87654321"));
		util.logout();
		assertFalse(util.isLogin());

		util.init(host, WSecurityEngineManager.SOFT, WSecurityEngineManager.RSA, true);
		assertEquals(5, util.login(PIN));
		assertEquals(0, util.login("87654321"));
	}

	@Test
	public void wrongPinLocksTheKey() {
		SoftKey key = softKey(WSecurityEngineManager.RSA);
		// Each wrong try returns the tries left, counting 5, 4, 3, 2 and 1. The sixth try returns
		// 1009, and from then on login and modifyUserPin return 1009 even with the right PIN.
		for (int left = 5; left > 0; left--) {
			assertEquals(left, util.login("00000000"));
		}
		assertEquals(1009, util.login("00000000"));
		assertEquals(1009, util.login(PIN));
		assertFalse(util.isLogin());
		assertEquals(1009, util.modifyUserPin(PIN, "87654321"));

		// With the key's PIN cleared, a well-formed PIN gives 1008.
		key.pin = null;
		assertEquals(1008, util.login(PIN));
		// PIN length is checked before the key is used. Empty, 5-character and 17-character PINs
		// throw error -1 even though the key is locked and has no PIN.
		for (String bad : new String[]{"", "12345", "12345678901234567"}) {
			try {
				util.login(bad);
				fail(bad);
			} catch (WSecurityEngineException e) {
				assertEquals(-1, e.getErrorID());
			}
		}
		try {
			// A new PIN of 3 characters fails a length check that throws the 6 to 16 message.
			util.modifyUserPin(PIN, "123");
			fail();
		} catch (WSecurityEngineException e) {
			assertEquals("PIN码长度必须在  6-16 位！", e.getMessage());
		}
		// Once the key is pulled out, login returns 1035.
		key.pullOut();
		assertEquals(1035, util.login(PIN));
	}

	@Test
	public void identityCheckedBothWaysWithVerificationServer() throws Exception {
		server = new StandInServer(0);
		softKey(WSecurityEngineManager.SM2);
		// verifyServer reports through loginAuth from background work, so the test has to await
		// it.
		util.verifyServer(host, server.url("DSVSServlet/DSVSServe"), WSecurityEngineManager.SM2, PIN);
		HostActivity.await(() -> host.authResult != null);
		assertEquals("身份认证成功", host.authResult.getMessage());
		assertEquals(WSecurityEngineManager.SUCCESS, host.authResult.getResultCode());
	}

	@Test
	public void identityCheckFailures() throws Exception {
		server = new StandInServer(0);
		softKey(WSecurityEngineManager.RSA);
		String url = server.url("DSVSServlet/DSVSServe");

		// A wrong PIN stops the check before any signing and gives FAILURE with the warning that
		// the key locks after 5 errors.
		util.verifyServer(host, url, WSecurityEngineManager.RSA, "00000000");
		HostActivity.await(() -> host.authResult != null);
		assertEquals(WSecurityEngineManager.FAILURE, host.authResult.getResultCode());
		assertEquals("登录失败:5次错误后将锁定KEY!", host.authResult.getMessage());

		host.authResult = null;
		// A path the server does not answer gives the failed-to-get-server-data message.
		util.verifyServer(host, server.url("nothing/here"), WSecurityEngineManager.RSA, PIN);
		HostActivity.await(() -> host.authResult != null);
		assertEquals("获取服务器数据失败", host.authResult.getMessage());

		// a signature over no random that the server gave out
		assertEquals(0, util.login(PIN));
		// The login just before was needed for signData. Because the server never handed out the
		// signed bytes, verifyClient reports that identity authentication failed.
		DSVSDTO dto = new DSVSDTO();
		dto.setCertValue(util.getCert(null, 2));
		dto.setSignValue(util.signData("not a random".getBytes(), 2, false));
		dto.setAlg(WSecurityEngineManager.RSA);
		dto.setUrl(url);
		host.authResult = null;
		util.verifyClient(host, dto);
		HostActivity.await(() -> host.authResult != null);
		assertEquals(WSecurityEngineManager.FAILURE, host.authResult.getResultCode());
		assertEquals("身份认证失败", host.authResult.getMessage());

		// a server whose signature over its random does not verify
		HttpServer unsigned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Port 0 lets the JDK pick a free loopback port. Each reply sends the client's own
		// certificate, a random, and a signValue that is only Base64 text, with no body because
		// the length is -1.
		unsigned.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("certValue", dto.getCertValue());
			exchange.getResponseHeaders().add("oriRandom", Base64.encode("random".getBytes()));
			exchange.getResponseHeaders().add("signValue", Base64.encode("unsigned".getBytes()));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		unsigned.start();
		host.authResult = null;
		// The URL uses the port the JDK bound, and the server's signature check must fail, which
		// gives the verify-failed message.
		util.verifyServer(host, "http://127.0.0.1:" + unsigned.getAddress().getPort() + "/", WSecurityEngineManager.RSA, PIN);
		HostActivity.await(() -> host.authResult != null);
		unsigned.stop(0);
		assertEquals(WSecurityEngineManager.FAILURE, host.authResult.getResultCode());
		assertEquals("验签失败", host.authResult.getMessage());
	}

	@Test
	public void certificateInformation() throws Exception {
		SoftKey key = softKey(WSecurityEngineManager.SM2);
		// getCert(null, 2), getCertDefault with BJCAENVSN and getCert with the connection id
		// soft-1 all return the same certificate.
		String cert = util.getCert(null, 2);
		assertEquals(cert, util.getCertDefault("BJCAENVSN"));
		assertEquals(cert, util.getCert("soft-1", 2));
		// getCertInfo with 17 and getSubjectName both give the holder name that HostActivity.key
		// set.
		assertEquals("张三", util.getCertInfo(cert, 17));
		assertEquals("张三", util.getSubjectName(null, 2));
		assertEquals("张三", util.getSubjectNameDefault("BJCAENVSN"));
		assertEquals("C=CN,O=Soft Key,OU=soft-1,CN=张三", util.getSubjectDN(cert));
		// A null certificate gives an empty DN instead of an exception.
		assertEquals("", util.getSubjectDN(null));
		assertEquals(key.serial, util.getDeviceId());
		assertEquals(key.uniqueId, util.genUniqueId(WSecurityEngineManager.SM2, null));
		// The no-hash id is the key's uniqueId with the 2 after XY dropped; a string with 3 in
		// that place makes the one-argument form return null.
		assertEquals("XY110101199001011234ABCDEF0123", util.getUniqueIdNoHash(WSecurityEngineManager.SM2, null));
		assertNull(util.getUniqueIdNoHash("XY3110101199001011234ABCDEF0123"));
		// getStatus turns an error code string into a message: -2 gives the past-validity text,
		// and an empty code gives the empty-errCode text.
		assertEquals("证书超过有效期", util.getStatus("-2"));
		assertEquals("errCode为空", util.getStatus(""));

		try {
			// An index of 3 throws error 1002.
			util.getCert(null, 3);
			fail();
		} catch (WSecurityEngineException e) {
			assertEquals(1002, e.getErrorID());
		}
		// A null algorithm comes back as a returned message, not as an exception.
		assertEquals("算法输入为null!", util.genUniqueId(null, null));
		// Removing the BJCAENVSN entry leaves genUniqueId unchanged, so the id does not depend on
		// that entry.
		key.data.remove("BJCAENVSN");
		assertEquals(key.uniqueId, util.genUniqueId(WSecurityEngineManager.SM2, null));
		// A pulled-out key gives an empty device id and a null default certificate.
		key.pullOut();
		assertEquals("", util.getDeviceId());
		assertNull(util.getCertDefault("BJCAENVSN"));
	}

	@Test
	public void keyCryptography() throws Exception {
		softKey(WSecurityEngineManager.RSA);
		assertEquals(0, util.login(PIN));
		byte[] data = "待签名数据".getBytes(StandardCharsets.UTF_8);
		assertEquals(16, util.genRandom(16).length);

		String cert = util.getCert(null, 2);
		byte[] signature = Base64.decode(util.signData(data, 2, false));
		assertTrue(util.verifySignedData(cert, data, signature, false));
		assertFalse(util.verifySignedData(cert, "其他数据".getBytes(StandardCharsets.UTF_8), signature, false));

		byte[] key = util.genRandom(16);
		// symmEncryptData returns Base64 text, and symmDecryptData takes raw bytes and returns
		// Base64 text, so both sides need a decode.
		String encrypted = util.symmEncryptData(key, data);
		assertArrayEquals(data, Base64.decode(util.symmDecryptData(key, Base64.decode(encrypted))));

		// Public-key encryption uses the certificate at index 1, and priKeyDecrypt with the same
		// index reverses it.
		byte[] enveloped = util.pubKeyEncrypt(util.getCert(null, 1), data);
		assertArrayEquals(data, util.priKeyDecrypt(enveloped, 1));

		// With these flags signDataPkcs7 gives a CMS SignedData that carries the data itself, and
		// its signer verifies in BouncyCastle against the index-2 certificate.
		CMSSignedData p7 = new CMSSignedData(Base64.decode(util.signDataPkcs7(data, false, true)));
		assertArrayEquals(data, (byte[]) p7.getSignedContent().getContent());
		SignerInformation signer = p7.getSignerInfos().getSigners().iterator().next();
		X509CertificateHolder signerCert = new X509CertificateHolder(Base64.decode(cert));
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder()
				.setProvider(new BouncyCastleProvider()).build(signerCert)));

		// encodeP7Data wraps the data for the single given certificate, so the envelope has one
		// recipient.
		CMSEnvelopedData envelope = new CMSEnvelopedData(Base64.decode(util.encodeP7Data(data, cert)));
		assertEquals(1, envelope.getRecipientInfos().size());
	}

	@Test
	public void electronicSeal() {
		SoftKey key = softKey(WSecurityEngineManager.SM2);
		assertEquals(0, util.login(PIN));
		// Without an ESEAL entry in the key's data, signStamp throws the no-picture message.
		try {
			util.signStamp("合同摘要", "filter");
			fail();
		} catch (WSecurityEngineException e) {
			assertEquals("介质内无图片", e.getMessage());
		}
		// Any bytes serve as the picture. signStamp returns the signature in [0] and the stored
		// picture as Base64 in [1].
		byte[] picture = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61};
		key.data.put("ESEAL", picture);
		String[] stamp = util.signStamp("合同摘要", "filter");
		assertArrayEquals(picture, Base64.decode(stamp[1]));
		assertTrue(util.verifyEleStamp("合同摘要", stamp[0], WSecurityEngineManager.SM2));
		assertFalse(util.verifyEleStamp("其他摘要", stamp[0], WSecurityEngineManager.SM2));

		// The three-argument form takes the picture's Base64 and returns one value. That value
		// verifies with SM2, the key's algorithm, and not with RSA.
		String value = util.signStamp("合同摘要", stamp[1], "filter");
		assertTrue(util.verifyEleStamp("合同摘要", value, WSecurityEngineManager.SM2));
		assertFalse(util.verifyEleStamp("合同摘要", value, WSecurityEngineManager.RSA));
	}

	@Test
	public void logWrittenAndCleared() throws Exception {
		// Once external storage is mounted, writeLog appends to wsecxSys.log at its root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File log = new File(Environment.getExternalStorageDirectory(), "wsecxSys.log");
		util.writeLog(host, "第一条");
		util.writeLog(host, "第二条");
		String text = new String(Files.readAllBytes(log.toPath()));
		// Each entry is a time prefix, " : ", the message and a newline, appended in call order.
		assertTrue(text.contains(" : 第一条\n"));
		assertTrue(text.endsWith(" : 第二条\n"));
		util.clearLog(host);
		assertFalse(log.exists());
		util.SysLog("日志");
		// getSysTime gives year, month and day marked by 年, 月 and 日, then the time and a trailing
		// space.
		assertTrue(util.getSysTime().matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}:\\d{2} "));
	}
}
