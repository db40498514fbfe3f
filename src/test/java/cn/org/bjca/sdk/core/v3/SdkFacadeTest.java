/*
 * Runs the doctor SDK's public calls end to end under Robolectric against a local server whose
 * portal and gateway parts record what the SDK sends. setUp builds a new server on ports 80 and
 * 8080, registers one doctor, and starts a DoctorHost whose listener queues every JSON result. A
 * test calls an SDK method, acts as the user on the screens and dialogs it opens, and reads the
 * outcome with host.result(). Most flows first run downloaded(), which goes through the SMS, PIN
 * and activation steps; calls made before it check the status returned when no certificate exists.
 * tearDown stops the server after each test.
 */
package cn.org.bjca.sdk.core.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Arrays;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.inner.activity.StampActivity;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.values.CertEnvType;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.SdkInterface;
import cn.org.bjca.sdk.core.utils.Logs;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.activity.CertDownActivity;
import cn.org.bjca.sdk.core.v3.activity.CertInfoActivity;
import cn.org.bjca.sdk.core.v3.manage.SignManager;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.sdk.core.values.EnvType;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.sdk.SignetHost;
import cn.org.bjca.wsecx.soft.SoftCa;
import standin.PortalService;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {

	/**
	 * The number registered for the doctor and passed to certDown; the portal keeps the SMS code
	 * under it.
	 */
	static final String PHONE = "13812345678";
	/**
	 * The PIN set during download and typed into later PIN dialogs; the tests use "999999" as a
	 * wrong PIN, which gives status "8001".
	 */
	static final String PIN = "246810";

	StandInServer server;
	PortalService.Doctor doctor;
	DoctorHost host;
	SdkInterface sdk;

	@Before
	public void setUp() throws Exception {
		// The server and its portal are rebuilt for each test, so businesses, signed items and
		// error logs never carry over.
		server = new StandInServer(80, 8080);
		// The returned record exposes msspId, cert, stampPic and signAuto, which later assertions
		// compare with the SDK's results.
		doctor = server.portal.addDoctor("李医生", "110101198001011111", PHONE);
		// start() resets the component's static store and result data and grants the phone-state,
		// storage and camera permissions before building the activity, so each test begins with no
		// certificate.
		host = DoctorHost.start();
		sdk = BJCASDK.getInstance();
		// Points the SDK at the development environment; configures() checks the URL this gives.
		sdk.setServerUrl(EnvType.DEV);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Gson's get returns null for a missing field, so a result without "status" fails here with a
	 * NullPointerException rather than an assertion.
	 */
	static String status(JsonObject result) {
		return result.get("status").getAsString();
	}

	/** The doctor downloads his certificate: SMS code, PIN twice, activation, binding. */
	void downloaded() throws Exception {
		// The SDK starts CertDownActivity itself; started() waits for that launch and builds the
		// screen so its fields can be filled.
		sdk.certDown(host, "CLIENT1", PHONE, host.listener);
		CertDownActivity screen = host.started(CertDownActivity.class);
		// The screen asks for the SMS code on its own, so the test waits until the portal has a
		// code stored for PHONE.
		SignetHost.await(() -> server.portal.smsCode(PHONE) != null);
		// the code arrived: the button counts down
		SignetHost.await(() -> ((TextView) screen.findViewById(screen.getId("ywx_id_cert_down_tv_verify_code_get")))
				.getText().toString().endsWith("S "));
		((EditText) screen.findViewById(screen.getId("ywx_id_cert_down_et_verify_code"))).setText(server.portal.smsCode(PHONE));
		((EditText) screen.findViewById(screen.getId("ywx_id_cert_down_et_pin"))).setText(PIN);
		((EditText) screen.findViewById(screen.getId("ywx_id_cert_down_et_pin_again"))).setText(PIN);
		// The code and the PIN entered twice must be in place before submit; activation then opens
		// in SignetCoreApiActivity.
		screen.findViewById(screen.getId("ywx_id_cert_down_tv_submit")).performClick();
		SignetCoreApiActivity activation = host.started(SignetCoreApiActivity.class);
		// The activation page must finish loading in the WebView before the test sends the page's
		// message.
		SignetHost.awaitPage(activation, "active_nopin.html");
		// Sends the "active" message with an empty first argument and an empty JSON object, as the
		// page would when the user confirms.
		activation.transmit("", "active", "{}");
		JsonObject result = host.result();
		// The whole result is the assertion message, so a failed download shows its status and
		// text.
		assertEquals(result.toString(), "0", status(result));
	}

	@Test
	public void downloadsCertificate() throws Exception {
		downloaded();
		assertTrue(sdk.existsCert(host));
		// The gateway must hold a user under the doctor's msspId, and the portal must have
		// recorded a certificate for him.
		assertEquals(doctor.msspId, server.gateway.user(doctor.msspId).msspID);
		assertNotNull(doctor.cert);
		assertFalse(sdk.getOpenId(host).isEmpty());
	}

	@Test
	public void configures() {
		// setServerUrl returns the URL of the chosen environment, and null when the environment is
		// null.
		assertEquals("http://dev.sdk-portal.example/", sdk.setServerUrl(EnvType.DEV));
		assertEquals(EnvType.DEV, sdk.getServerEnvType());
		assertEquals(null, sdk.setServerUrl(null));
		// Under MASS, DoctorUrl builds the user-info address from the am/v3 user-center path;
		// DOCTOR is set again right after.
		sdk.initCertEnvType(CertEnvType.MASS);
		assertTrue(DoctorUrl.getInstance(host).getUserInfo().endsWith("am/v3/userCenter/user/getUserInfo"));
		sdk.initCertEnvType(CertEnvType.DOCTOR);
		ActionbarBean bar = new ActionbarBean();
		bar.setBackgroundColor("#1976D2");
		sdk.changeActionBar(bar);
		// changeActionBar stores the bean in GlobalValue, where the SDK's screens read it.
		assertEquals(bar, GlobalValue.getInstance().getActionBarBean());
		assertEquals("3.5.0", sdk.getVersion());
	}

	@Test
	public void downloadFailures() throws Exception {
		// Each bad call ends at once with a status: empty phone "1003", a 7-digit phone "1009", no
		// READ_PHONE_STATE "1004".
		sdk.certDown(host, "CLIENT1", "", host.listener);
		assertEquals("1003", status(host.result()));
		sdk.certDown(host, "CLIENT1", "1381234", host.listener);
		assertEquals("1009", status(host.result()));
		shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
		sdk.certDown(host, "CLIENT1", PHONE, host.listener);
		assertEquals("1004", status(host.result()));
		// The permission comes back so that the next certDown reaches the download screen.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);

		// the user leaves the download screen
		sdk.certDown(host, "CLIENT1", PHONE, host.listener);
		// goBack(null) leaves the screen the way its back control does; the flow then reports
		// "3000" and stores nothing.
		host.started(CertDownActivity.class).goBack(null);
		assertEquals("3000", status(host.result()));
		assertFalse(sdk.existsCert(host));
	}

	@Test
	public void keepsLocalState() throws Exception {
		assertFalse(sdk.existsCert(host));
		// clearCert returns its JSON directly instead of calling the listener; with no certificate
		// it gives "1001".
		assertEquals("1001", status(new com.google.gson.Gson().fromJson(sdk.clearCert(host), JsonObject.class)));
		downloaded();
		assertTrue(sdk.existsCert(host));
		// The open id of a downloaded certificate has 35 characters.
		assertEquals(32 + 3, sdk.getOpenId(host).length());
		// A new certificate has no stamp: the picture is an empty string.
		assertEquals("", sdk.getStampPic(host));
		assertFalse(sdk.existsStamp(host));
		// keepPin asks for the PIN once; clearing the certificate afterwards also ends the
		// exemption, as the last assertion shows.
		sdk.keepPin(host, "CLIENT1", 7, host.listener);
		SignetHost.typePin(PIN);
		assertEquals("0", status(host.result()));
		assertEquals("0", status(new com.google.gson.Gson().fromJson(sdk.clearCert(host), JsonObject.class)));
		assertFalse(sdk.existsCert(host));
		assertEquals("", sdk.getOpenId(host));
		assertFalse(sdk.isPinExempt(host));
	}

	@Test
	public void managesCertificate() throws Exception {
		// Without a certificate the screen is not opened and "1001" comes back; with one,
		// finishing CertInfoActivity yields "0".
		sdk.showCertActivity(host, "CLIENT1", host.listener);
		assertEquals("1001", status(host.result()));
		downloaded();
		sdk.showCertActivity(host, "CLIENT1", host.listener);
		host.started(CertInfoActivity.class).finish();
		assertEquals("0", status(host.result()));

		// a certificate of a year is not yet to be updated
		sdk.certUpdate(host, "CLIENT1", host.listener);
		assertEquals("1007", status(host.result()));

		// a new PIN: the certificate is downloaded again
		sdk.certResetPin(host, "CLIENT1", host.listener);
		// certResetPin opens the download screen again; leaving it gives "3000", the same as
		// leaving certDown.
		host.started(CertDownActivity.class).goBack(null);
		assertEquals("3000", status(host.result()));
	}

	@Test
	public void drawsStamp() throws Exception {
		sdk.drawStamp(host, "CLIENT1", host.listener);
		assertEquals("1001", status(host.result()));
		// Before download drawStamp gives "1001"; afterwards it opens StampActivity.
		downloaded();
		sdk.drawStamp(host, "CLIENT1", host.listener);
		StampActivity screen = host.started(StampActivity.class);
		// The first child of the content root holds the drawing view at index 0 and, as this test
		// uses it, the confirming view at index 1.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A press at (10, 10) dragged to (60, 40) leaves a stroke, so confirming has something to
		// upload.
		layout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		layout.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
		layout.getChildAt(1).performClick();
		JsonObject result = host.result();
		assertEquals("0", status(result));
		// The stamp the portal stored, the result's stampPic and getStampPic all match.
		assertEquals(doctor.stampPic, result.get("stampPic").getAsString());
		assertEquals(doctor.stampPic, sdk.getStampPic(host));
		assertTrue(sdk.existsStamp(host));

		sdk.drawStamp(host, "CLIENT1", host.listener);
		// Pressing back on the stamp screen cancels with "3000".
		host.started(StampActivity.class).onBackPressed();
		assertEquals("3000", status(host.result()));
	}

	@Test
	public void signsBusinessIds() throws Exception {
		downloaded();
		// Business ids must exist on the portal before sign can fetch and sign them.
		server.portal.addBusiness("B1", "处方一");
		server.portal.addBusiness("B2", "处方二");
		sdk.sign(host, "CLIENT1", Arrays.asList("B1", "B2"), host.listener);
		// Building the started signing activity lets it show the PIN dialog.
		host.started(SignetCoreApiActivity.class);
		SignetHost.typePin(PIN);
		JsonObject result = host.result();
		assertEquals(result.toString(), "0", status(result));
		// One unique id comes back for each of the two business ids.
		assertEquals(2, result.getAsJsonArray("uniqueIds").size());
		assertTrue(server.portal.signedBusiness.containsKey("B1") && server.portal.signedBusiness.containsKey("B2"));

		// with a kept PIN no PIN is asked
		sdk.keepPin(host, "CLIENT1", 7, host.listener);
		// keepPin itself asks for the PIN; the sign that follows returns a result with no dialog.
		SignetHost.typePin(PIN);
		assertEquals("0", status(host.result()));
		server.portal.addBusiness("B3", "处方三");
		sdk.sign(host, "CLIENT1", Arrays.asList("B3"), host.listener);
		assertEquals("0", status(host.result()));
		assertTrue(server.portal.signedBusiness.containsKey("B3"));

		// An id the portal does not know gives "1007".
		sdk.sign(host, "CLIENT1", Arrays.asList("NO_SUCH"), host.listener);
		assertEquals("1007", status(host.result()));
	}

	@Test
	public void refusesForeignQrCode() throws Exception {
		downloaded();
		// well-formed, but signed by a key other than the app's: refused on its signature, with no error
		String head = String.format("%03X", 211 + 8) + "1" + "c" + "00000000000000000001" + "20261212120000";
		// A fresh RSA-1024 key signs head plus payload; the Base64 signature without line breaks
		// sits between head and payload.
		KeyPair other = SoftCa.keyPair("RSA-1024");
		String qr = head + Base64.encodeToString(SoftCa.sign(other.getPrivate(), other.getPublic(),
				(head + "UID##DOC").getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP) + "UID##DOC";
		sdk.qrDispose(host, "CLIENT1", qr, host.listener);
		assertEquals("2002", status(host.result()));
		// The check below runs only after an error log written later than the refusal has reached
		// the portal; errorLogs is read under its own lock.
		Logs.e("标记");
		SignetHost.await(() -> {
			synchronized (server.portal.errorLogs) {
				return server.portal.errorLogs.toString().contains("标记");
			}
		});
		assertFalse(server.portal.errorLogs.toString().contains("解析二维码签名出错"));
		// A one-character code is refused with the same "2002".
		sdk.qrDispose(host, "CLIENT1", "短", host.listener);
		assertEquals("2002", status(host.result()));
	}

	@Test
	public void keepsPinForDays() throws Exception {
		sdk.keepPin(host, "CLIENT1", 7, host.listener);
		// Without a certificate keepPin gives "1001"; with one, 0 and 61 days give "1008" while 1
		// and 60 reach the PIN dialog.
		assertEquals("1001", status(host.result()));
		downloaded();
		sdk.keepPin(host, "CLIENT1", 0, host.listener);
		assertEquals("1008", status(host.result()));
		sdk.keepPin(host, "CLIENT1", 61, host.listener);
		assertEquals("1008", status(host.result()));
		sdk.keepPin(host, "CLIENT1", 1, host.listener);
		SignetHost.typePin("999999");
		// A wrong PIN gives "8001" and leaves no exemption.
		assertEquals("8001", status(host.result()));
		assertFalse(sdk.isPinExempt(host));
		sdk.keepPin(host, "CLIENT1", 60, host.listener);
		SignetHost.typePin(PIN);
		assertEquals("0", status(host.result()));
		assertTrue(sdk.isPinExempt(host));
		// clearPin returns true when it ends the exemption.
		assertTrue(sdk.clearPin(host));
		assertFalse(sdk.isPinExempt(host));
	}

	@Test
	public void switchesFingerprintSigning() throws Exception {
		downloaded();
		assertEquals(FingerSignState.off, sdk.getFingerSignState(host));
		sdk.alterFingerSignState(host, FingerSignState.on, host.listener);
		// Turning finger signing on needs the PIN; turning it on again gives "1011"; turning it
		// off needs no PIN.
		SignetHost.typePin(PIN);
		assertEquals("0", status(host.result()));
		assertEquals(FingerSignState.on, sdk.getFingerSignState(host));
		sdk.alterFingerSignState(host, FingerSignState.on, host.listener);
		assertEquals("1011", status(host.result()));
		sdk.alterFingerSignState(host, FingerSignState.off, host.listener);
		assertEquals("0", status(host.result()));
		assertEquals(FingerSignState.off, sdk.getFingerSignState(host));
	}

	@Test
	public void fingerprintFailureFallsBackToPin() throws Exception {
		downloaded();
		server.portal.addBusiness("R1", "处方");
		sdk.alterFingerSignState(host, FingerSignState.on, host.listener);
		SignetHost.typePin(PIN);
		assertEquals("0", status(host.result()));
		// The dialog shown while enabling is kept so the test can tell later whether a PIN dialog
		// has opened since.
		AlertDialog enabling = ShadowAlertDialog.getLatestAlertDialog();
		SignManager.signData(host, "CLIENT1", "ORDER1", Arrays.asList("R1"), host.listener);
		// With finger signing on, signData shows the biometric prompt instead of a PIN dialog.
		SignetHost.await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
		// a finger not recognised: the prompt stays for another try and no PIN is asked yet
		ShadowBiometricPrompt.failCurrentSessionOnce();
		// Runs the main-looper work the failure posted before the dialogs are compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(enabling, ShadowAlertDialog.getLatestAlertDialog());
		// the sensor locks out: the PIN signs instead
		ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "锁定");
		// After the lockout error a PIN dialog opens, and the correct PIN finishes the signature.
		SignetHost.typePin(PIN);
		assertEquals("0", status(host.result()));
		assertTrue(server.portal.signedBusiness.containsKey("R1"));
	}

	@Test
	public void readsUserInfo() throws Exception {
		sdk.getUserInfo(host, "CLIENT1", host.listener);
		assertEquals("1001", status(host.result()));
		downloaded();
		sdk.getUserInfo(host, "CLIENT1", host.listener);
		JsonObject result = host.result();
		assertEquals("0", status(result));
		// The user info carries the name registered for the doctor in setUp.
		assertEquals("李医生", result.getAsJsonObject("data").get("name").getAsString());
	}

	@Test
	public void automaticSigning() throws Exception {
		downloaded();
		sdk.signAutoInfo(host, "CLIENT1", host.listener);
		// Automatic signing is off at first; signForSignAuto with "HASH" and the PIN turns it on,
		// and stopSignAuto turns it off without a PIN.
		assertFalse(host.result().getAsJsonObject("data").get("signAuto").getAsBoolean());
		sdk.signForSignAuto(host, "CLIENT1", "HASH", host.listener);
		SignetHost.typePin(PIN);
		assertEquals("0", status(host.result()));
		sdk.signAutoInfo(host, "CLIENT1", host.listener);
		assertTrue(host.result().getAsJsonObject("data").get("signAuto").getAsBoolean());
		sdk.stopSignAuto(host, "CLIENT1", "HASH", host.listener);
		assertEquals("0", status(host.result()));
		// The portal's own record shows it off again.
		assertFalse(doctor.signAuto);
	}

	@Test
	public void uploadsErrorLog() throws Exception {
		sdk.existsCert(host);
		// An error logged with an exception is uploaded to the portal; the first entry holds its
		// message.
		Logs.e("签名失败", new IllegalStateException("测试异常"));
		SignetHost.await(() -> !server.portal.errorLogs.isEmpty());
		assertTrue(server.portal.errorLogs.get(0).contains("签名失败"));

		// a reply that is not JSON reaches the listener as a failure
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Answers every path with status 200, an HTML body and its exact length, so the reply is
		// complete but not JSON.
		page.createContext("/", exchange -> {
			byte[] body = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		page.start();
		// A one-element array lets the callback lambda hand the bean back to the test thread.
		NetBean[] answer = new NetBean[1];
		// Port 0 let the system choose a free port, which getAddress() reads back.
		NetManage.get("http://127.0.0.1:" + page.getAddress().getPort() + "/", bean -> answer[0] = bean);
		SignetHost.await(() -> answer[0] != null);
		page.stop(0);
		// check() is false for a body that does not parse as the expected JSON.
		assertFalse(answer[0].check());
	}

	@Test
	public void signsOnThePortalWithPin() throws Exception {
		downloaded();
		server.portal.addBusiness("R1", "处方");
		// signData signs the business ids for an order id and asks for the PIN.
		SignManager.signData(host, "CLIENT1", "ORDER1", Arrays.asList("R1"), host.listener);
		SignetHost.typePin(PIN);
		JsonObject result = host.result();
		assertEquals("0", status(result));
		assertEquals("R1", result.getAsJsonArray("uniqueIds").get(0).getAsString());
		assertTrue(server.portal.signedBusiness.containsKey("R1"));

		// signBySysTag signs under a firm and a tag; the wrong PIN fails with "8001" and the same
		// call then succeeds with the right one.
		SignManager.signBySysTag(host, "CLIENT1", "FIRM1", "TAG-1", host.listener);
		SignetHost.typePin("999999");
		assertEquals("8001", status(host.result()));
		SignManager.signBySysTag(host, "CLIENT1", "FIRM1", "TAG-1", host.listener);
		SignetHost.typePin(PIN);
		assertEquals("0", status(host.result()));
		assertTrue(server.portal.signedBusiness.containsKey("TAG-1"));

		SignManager.signData(host, "CLIENT1", "ORDER1", Arrays.asList("R1"), host.listener);
		// The dialog shows after the call returns, so the test waits for it before pressing the
		// negative button, which cancels with "3000".
		SignetHost.awaitDialog();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("3000", status(host.result()));
	}
}
