/*
 * Exercises signing, login, offline certificates, fingerprint signing, handwritten images,
 * enterprise seals, document info and bound devices against the gateway from SignetTestBase. Most
 * tests register a user and create the sign job, document or seals in the gateway. They then start
 * the SDK call, answer the PIN dialog with SignetHost.typePin, and check both the callback result
 * and the gateway's own record of the work. Headless core-API calls go through signWithPin, which
 * waits for its callback without calling host.flow(). The failure tests change the gateway, the
 * network state or the PIN count to reach the SDK's error results.
 */
package cn.org.bjca.signet.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.callback.CheckStateCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.qr.activity.SignetQrApi;
import cn.org.bjca.signet.component.seal.activity.SignetSealApi;
import standin.GatewayService;

/** Signing, logging in, the user's keys, images, seals, documents and devices. */
@RunWith(RobolectricTestRunner.class)
public class SignetSigningTest extends SignetTestBase {

	/**
	 * A four-byte base64 string used as image content. The tests only check that it comes back
	 * unchanged from the gateway and the SDK.
	 */
	private static final String IMAGE = Base64.encodeToString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Base64.NO_WRAP);

	/**
	 * The SDK's message is the assertion text, so a failed status shows its own error. The last
	 * check asks the gateway whether the job was signed, not only whether the callback claimed
	 * success.
	 */
	private void assertSigned(ResultEntity result, String groupId, int count) {
		assertEquals(result.getMsg(), "0000", result.getStatus());
		assertEquals(count, result.getSignDatas().size());
		assertNotNull(result.getCert());
		assertTrue(gateway.job(groupId).signed);
	}

	/** The call starts a flow; the user types the PIN; the callback gets the signatures. */
	private void assertSigns(String callBack, String groupId, int count, Runnable call) throws Exception {
		// The call must run first, because host.flow() returns the flow activity that the call
		// opens; typePin then answers that flow's PIN dialog.
		call.run();
		host.flow();
		SignetHost.typePin(PIN);
		assertSigned(host.<ResultEntity>awaitResult(callBack), groupId, count);
	}

	@Test
	public void signsDataAndDocumentsAndLogsIn() throws Exception {
		String msspID = registered();
		// addSignJob returns the group id; the strings after the title are the items to sign, so
		// this job yields two signatures and the assert expects count 2.
		String data = gateway.addSignJob(msspID, "SHA256withRSA", "SIGN", "合同", "数据一", "数据二");
		assertSigns("signDataCallBack", data, 2, () -> sdk.signData(host, msspID, data));
		String docu = gateway.addSignJob(msspID, "SM3withSM2", "SIGN", "文档", "文档摘要");
		assertSigns("signDocuCallBack", docu, 1, () -> sdk.signDocu(host, msspID, docu));
		String scanned = gateway.addSignJob(msspID, "SHA1withRSA", "SIGN", "扫码签名", "扫码数据");
		// The QR variants read the group id from the data field of the JSON placed in scanResult.
		SignetQrApi.scanResult = "{\"data\":\"" + scanned + "\"}";
		assertSigns("qrSignDataCallBack", scanned, 1, () -> sdk.qrSignData(host, msspID));
		String login = gateway.addSignJob(msspID, "SM3withSM2", "SIGN", "登录", "随机数");
		assertSigns("loginCallBack", login, 1, () -> sdk.login(host, msspID, login));
		String qrLogin = gateway.addSignJob(msspID, "SM3withSM2", "SIGN", "扫码登录", "随机数");
		SignetQrApi.scanResult = "{\"data\":\"" + qrLogin + "\"}";
		assertSigns("qrLoginCallBack", qrLogin, 1, () -> sdk.qrLogin(host, msspID));
	}

	@Test
	public void addsSignJobAndSignsIt() throws Exception {
		String msspID = registered();
		List<SignDataInfos> infos = new ArrayList<SignDataInfos>();
		SignDataInfos info = new SignDataInfos();
		info.setData(Base64.encodeToString("处方".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		info.setBusinessId("B1");
		infos.add(info);
		// The job is created from the client and signed in the same flow, with the result sent to
		// signDataCallBack. The business id set on the input item comes back on the signature
		// item.
		sdk.addsigndatajob(host, msspID, "SHA256withRSA", "CLEAR_DATA", "SIGN", "处方签名", infos);
		host.flow();
		SignetHost.typePin(PIN);
		ResultEntity result = host.awaitResult("signDataCallBack");
		assertEquals("0000", result.getStatus());
		assertEquals("B1", result.getSignDatas().get(0).getBusinessId());
	}

	@Test
	public void signsDocument() throws Exception {
		String msspID = registered();
		GatewayService.Document document = gateway.addDocument(msspID, "合同全文");
		// After signing, the gateway marks the document SIGNED and keeps the image passed here.
		sdk.signDocuInit(host, msspID, document.docuId, IMAGE);
		host.flow();
		SignetHost.typePin(PIN);
		ResultEntity result = host.awaitResult("signDocuCallBack");
		assertEquals(result.getMsg(), "0000", result.getStatus());
		assertEquals("SIGNED", document.status);
		assertEquals(IMAGE, document.image);
	}

	@Test
	public void offlineCertificateAndSigning() throws Exception {
		String msspID = registered();
		// no offline certificate yet: the error ends the flow and no unlock dialog follows
		sdk.offlineSign(host, msspID, "SM2", "CLEAR_DATA", "离线文本");
		host.flow();
		assertEquals("E0003", ((OfflineSignResultEntity) host.awaitResult("offlineSignCallBack")).getStatus());
		// Advancing the main looper by a second gives any delayed dialog time to show, so the null
		// check below would catch it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		sdk.reqOfflineCert(host, msspID);
		host.flow();
		SignetHost.typePin(PIN);
		assertEquals("0000", ((ResultEntity) host.awaitResult("reqOfflineCertCallBack")).getStatus());
		// ALL_OFFLINE_CERT asks for the offline certificates; after reqOfflineCert the map holds
		// the SM2 offline signing one.
		String offlineCert = sdk.getUserCert(host, msspID, CertType.ALL_OFFLINE_CERT).get(CertType.SM2_OFFLINE_SIGN_CERT);
		assertNotNull(offlineCert);

		sdk.offlineSign(host, msspID, "SM2", "CLEAR_DATA", "离线文本");
		host.flow();
		SignetHost.typePin(PIN);
		OfflineSignResultEntity signed = host.awaitResult("offlineSignCallBack");
		assertEquals("0000", signed.getStatus());
		// The signature is made with the certificate issued above, so both must be the same
		// string.
		assertEquals(offlineCert, signed.getSignCert());
		assertNotNull(signed.getSignatrue());

		// a digest is signed as the message's signature
		byte[] message = "离线摘要".getBytes(StandardCharsets.UTF_8);
		// The verifier below hashes the message itself, so it passes only when the SDK signed the
		// given SHA-1 digest as is, without hashing it again.
		sdk.offlineSign(host, msspID, "SHA1withRSA", "HASH_DATA",
				Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(message), Base64.NO_WRAP));
		host.flow();
		SignetHost.typePin(PIN);
		signed = host.awaitResult("offlineSignCallBack");
		Signature verifier = Signature.getInstance("SHA1withRSA");
		// The certificate comes back base64 encoded and is parsed as X.509 to give the verifier
		// its public key.
		verifier.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Base64.decode(signed.getSignCert(), Base64.NO_WRAP))));
		verifier.update(message);
		assertTrue(verifier.verify(Base64.decode(signed.getSignatrue(), Base64.NO_WRAP)));

		sdk.clearOfflineCert(host, msspID);
		// After clearOfflineCert the key stays in the map with an empty string, not null.
		assertEquals("", sdk.getUserCert(host, msspID, CertType.ALL_OFFLINE_CERT).get(CertType.SM2_OFFLINE_SIGN_CERT));
	}

	@Test
	public void fingerprintSigningOnAndOff() throws Exception {
		String msspID = registered();
		// The fingerprint shadow reports hardware and one enrolled fingerprint, so the device
		// appears able to sign with a fingerprint.
		ShadowFingerprintManager fingerprint = Shadow.extract(host.getSystemService(Context.FINGERPRINT_SERVICE));
		fingerprint.setIsHardwareDetected(true);
		fingerprint.setDefaultFingerprints(1);
		sdk.enableFingerSign(host, msspID);
		host.flow();
		SignetHost.typePin(PIN);
		// Turning fingerprint signing on still asks for the PIN once.
		assertEquals("0000", ((ResultEntity) host.awaitResult("setFingerCallBack")).getStatus());

		String groupId = gateway.addSignJob(msspID, "SM3withSM2", "SIGN", "指纹签名", "数据");
		sdk.signData(host, msspID, groupId);
		host.flow();
		// authenticationSucceeds is retried until it stops throwing, that is until the SDK has
		// begun authentication. The fingerprint then replaces the PIN, and none is typed for this
		// signature.
		SignetHost.await(() -> {
			try {
				fingerprint.authenticationSucceeds();
				return true;
			} catch (RuntimeException notYet) {
				return false;
			}
		});
		assertSigned(host.<ResultEntity>awaitResult("signDataCallBack"), groupId, 1);

		// Turning it off asks for no PIN; the callback follows host.flow() directly.
		sdk.disableFingerSign(host, msspID);
		host.flow();
		assertEquals("0000", ((ResultEntity) host.awaitResult("setFingerCallBack")).getStatus());
	}

	@Test
	public void setsHandwrittenSignature() throws Exception {
		String msspID = registered();
		// Both handwriting calls take their picture from the static SignetSealApi.picture. The
		// image is stored in the gateway and returned as the SignImgEntity's image code.
		SignetSealApi.picture = IMAGE;
		sdk.setHandWriting(host, msspID);
		host.flow();
		SignImgEntity drawn = host.awaitResult("setHandWritingCallBack");
		assertEquals("0000", drawn.getStatus());
		assertEquals(IMAGE, drawn.getImgCode());
		assertEquals(IMAGE, gateway.user(msspID).signImage);

		String picked = Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP);
		SignetSealApi.picture = picked;
		sdk.pictureHandWriting(host, msspID);
		host.flow();
		assertEquals(picked, ((SignImgEntity) host.awaitResult("setHandWritingCallBack")).getImgCode());
		// getSignImage returns the image set last, the picked one, without a flow.
		assertEquals(picked, sdk.getSignImage(host, msspID));
	}

	@Test
	public void readsEnterpriseSeals() throws Exception {
		// Each array gives seal id, seal name and image, and the seals are listed in this order.
		String msspID = registered(gateway.addEnterprise("APP1", "某某科技有限公司", "钱九", "110101199001018888",
				"13200000000", new String[]{"S1", "公章", IMAGE}, new String[]{"S2", "合同章", "AAAA"}));
		sdk.enterpriseSeal(host, msspID);
		host.flow();
		ResultEntity total = host.awaitResult("enterPriseSealCallBack");
		assertEquals("0000", total.getStatus());
		assertEquals("某某科技有限公司", total.getEnterPriseResultInfo().getGongsiname());
		assertEquals(2, total.getEnterPriseResultInfo().getValue().size());
		assertEquals("S1", total.getEnterPriseResultInfo().getValue().get(0).getSealId());
		assertEquals(IMAGE, total.getEnterPriseResultInfo().getValue().get(0).getImage());

		// getEnterpriseSeal returns the seals without the company name, on a different callback.
		sdk.getEnterpriseSeal(host, msspID);
		host.flow();
		ResultEntity seals = host.awaitResult("enterPriseSealSingleCallBack");
		assertEquals("S1", seals.getEnterpriseSeal().get(0).getSealId());
		assertEquals("合同章", seals.getEnterpriseSeal().get(1).getSealName());

		sdk.getEnterpriseSealImage(host, msspID, "S1");
		host.flow();
		ResultEntity image = host.awaitResult("enterPriseSealImageSingleCallBack");
		// The single-image call returns the stored image behind a PNG data-URI prefix.
		assertEquals("data:image/png;base64," + IMAGE, image.getEnterpriseImage());
	}

	@Test
	public void readsDocumentInfo() throws Exception {
		String msspID = registered();
		GatewayService.Document document = gateway.addDocument(msspID, "文档");
		sdk.getDocuInfo(host, msspID, document.docuId);
		host.flow();
		DocInfoResultEntity info = host.awaitResult("getDocuInfoCallBack");
		assertEquals("0000", info.getStatus());
		assertEquals("UNSIGNED", info.getDocuStatus());
		// The document URL ends with the document id.
		assertTrue(info.getDocuURL().endsWith(document.docuId));
	}

	@Test
	public void listsAndDeletesBoundDevices() throws Exception {
		// The telephony shadow fixes the device id before registration, so the user is bound under
		// that id.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000009");
		String msspID = registered();
		assertEquals("860000000000009", sdk.getDeviceId(host));
		final BindDeviceListResult[] list = new BindDeviceListResult[1];
		// The lambda stores the result for the await below; the one-element array makes it
		// reachable from the lambda.
		sdk.getBindDeviceList(host, msspID, result -> list[0] = result);
		host.flow();
		SignetHost.await(() -> list[0] != null);
		assertEquals("0000", list[0].getErrCode());
		assertEquals("860000000000009", list[0].getDeviceList().get(0).getDeviceID());
		// The device name shown is the one the gateway keeps for that id.
		assertEquals(gateway.user(msspID).devices.get("860000000000009"), list[0].getDeviceList().get(0).getDeviceName());

		final ResultEntity[] deleted = new ResultEntity[1];
		sdk.deleteBindDevice(host, msspID, "860000000000009", result -> deleted[0] = result);
		host.flow();
		SignetHost.await(() -> deleted[0] != null);
		assertEquals("0000", deleted[0].getStatus());
		// Deleting the only bound device leaves the gateway's device map empty.
		assertTrue(gateway.user(msspID).devices.isEmpty());
	}

	/**
	 * Calls the core API with the PIN already given, so no page or dialog is answered. The
	 * one-element array carries the result out of the callback, and await polls until it is set.
	 */
	private SignDataPinResult signWithPin(String msspID, String groupId, String pin) throws Exception {
		final SignDataPinResult[] result = new SignDataPinResult[1];
		SignetCoreApi.useCoreFunc(new SignDataWithPinCallBack(host, msspID, groupId, pin) {
			@Override
			public void onSignDataPinResult(SignDataPinResult pinResult) {
				result[0] = pinResult;
			}
		});
		SignetHost.await(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void signsWithPinHeadless() throws Exception {
		String msspID = registered();
		String groupId = gateway.addSignJob(msspID, "SHA256withRSA", "SIGN", "无界面签名", "数据");
		SignDataPinResult result = signWithPin(msspID, groupId, PIN);
		// The error message is the assertion text so a failure shows why.
		assertEquals(result.getErrMsg(), "0x00000000", result.getErrCode());
		assertEquals(PIN, result.getPin());
		assertEquals(1, result.getSignDataInfos().size());
		assertTrue(gateway.job(groupId).signed);
	}

	@Test
	public void keyStateErrorIsReported() throws Exception {
		String msspID = registered();
		String groupId = gateway.addSignJob(msspID, "SHA256withRSA", "SIGN", "合同", "数据");
		// a gateway whose key-state call fails and names no state
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/MSSPServer/", exchange -> {
			// Every other path goes to the normal gateway, so the registered user and the sign job
			// stay available.
			if (!exchange.getRequestURI().getPath().endsWith("getuserkeystate")) {
				gateway.handle(exchange);
				return;
			}
			// HTTP 200 with an error code and message but no state field, so the SDK must report
			// the message itself.
			byte[] body = "{\"errCode\":\"0x13000002\",\"errMsg\":\"登录已失效\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		failing.start();
		try {
			// Getting the instance with this URL points the SDK at the failing server for the call
			// below.
			SignetSDKInstance.getInstance(host, "APP1", "http://127.0.0.1:" + failing.getAddress().getPort() + "/MSSPServer/");
			assertEquals("登录已失效", signWithPin(msspID, groupId, PIN).getErrMsg());
		} finally {
			// Stopped in finally so the server is shut down even when the assertion fails.
			failing.stop(0);
		}
	}

	@Test
	public void checksKeyState() throws Exception {
		String msspID = registered();
		final UserStateResult[] result = new UserStateResult[1];
		SignetCoreApi.useCoreFunc(new CheckStateCallBack(host, msspID) {
			@Override
			public void onCheckKeyStateResult(UserStateResult state) {
				result[0] = state;
			}
		});
		host.flow();
		SignetHost.await(() -> result[0] != null);
		assertEquals("0x00000000", result[0].getErrCode());
		// A freshly registered user's key state is NORMAL.
		assertEquals("NORMAL", result[0].getUserStateCode());
	}

	@Test
	public void wrongPinLocksTheKey() throws Exception {
		String msspID = registered();
		String groupId = gateway.addSignJob(msspID, "SHA256withRSA", "SIGN", "合同", "数据");
		// Each of the first MAX_PIN_TRIES - 1 wrong PINs reports the tries left, counting down.
		// For example, if the limit were 5, the messages would say 4, 3, 2 and 1, and the fifth
		// wrong PIN freezes the key.
		for (int left = GatewayService.MAX_PIN_TRIES - 1; left > 0; left--) {
			SignDataPinResult wrong = signWithPin(msspID, groupId, "999999");
			assertEquals("PIN码错误，还可以尝试" + left + "次", wrong.getErrMsg());
		}
		assertEquals("密钥已冻结", signWithPin(msspID, groupId, "999999").getErrMsg());
		// Once the key is frozen even the right PIN is refused, with a longer message that begins
		// with the frozen text.
		assertTrue(signWithPin(msspID, groupId, PIN).getErrMsg().startsWith("密钥已冻结,请 "));

		final UserStateResult[] state = new UserStateResult[1];
		SignetCoreApi.useCoreFunc(new CheckStateCallBack(host, msspID) {
			@Override
			public void onCheckKeyStateResult(UserStateResult result) {
				state[0] = result;
			}
		});
		host.flow();
		SignetHost.await(() -> state[0] != null);
		// The key-state check reports the lock as PIN_LOCKED.
		assertEquals("PIN_LOCKED", state[0].getUserStateCode());
	}

	@Test
	public void flowFailures() throws Exception {
		// no local certificate
		sdk.signData(host, "U404", "G1");
		host.flow();
		assertEquals("E0003", ((ResultEntity) host.awaitResult("signDataCallBack")).getStatus());

		String msspID = registered();
		String groupId = gateway.addSignJob(msspID, "SHA256withRSA", "SIGN", "合同", "数据");
		// a second call while a flow runs is dropped
		sdk.signData(host, msspID, groupId);
		// signDocu is called while signData's flow runs and never gets a result, as the
		// containsKey check below shows.
		sdk.signDocu(host, msspID, groupId);
		host.flow();
		// The signData flow is still waiting for its PIN, so the host is not idle.
		assertFalse(SignetHost.idle());
		// the user cancels the PIN dialog
		SignetHost.awaitDialog();
		// The negative button of the PIN dialog cancels, giving E0006.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("E0006", ((ResultEntity) host.awaitResult("signDataCallBack")).getStatus());
		assertFalse(host.results.containsKey("signDocuCallBack"));

		// a job in an algorithm that the user holds no certificate for
		sdk.signData(host, msspID, gateway.addSignJob(msspID, "SHA256withECDSA", "SIGN", "合同", "数据"));
		host.flow();
		assertEquals("参数异常 :  :无匹配算法的证书", ((ResultEntity) host.awaitResult("signDataCallBack")).getMsg());

		// enterprise users may not read document info
		String enterprise = registered(gateway.addEnterprise("APP1", "某某公司", "钱九", "110101199001018888", "13200000000"));
		// For an enterprise user, getDocuInfo is refused with code 0x12100000 and the matching
		// message.
		sdk.getDocuInfo(host, enterprise, "D1");
		host.flow();
		ResultEntity refused = host.awaitResult("getDocuInfoCallBack");
		assertEquals("0x12100000", refused.getStatus());
		assertEquals("参数异常 : 该功能不允许企业用户调用", refused.getMsg());

		// network down
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		sdk.signData(host, msspID, groupId);
		host.flow();
		assertEquals("网络不可用，请检查网络设置", ((ResultEntity) host.awaitResult("signDataCallBack")).getMsg());
		// Every flow has ended after the failures.
		assertTrue(SignetHost.idle());
	}
}
