/*
 * Drives the SDK's registration and user-recovery entry points end to end against the gateway set
 * up in SignetTestBase. Each test first creates users in the gateway, then starts an SDK call on
 * the host. It takes the flow activity that call opens with host.flow() and answers the flow's
 * pages through transmit or its dialogs through button clicks. It then waits for the named
 * callback result with host.awaitResult. The activation codes, names and msspIDs known to the
 * gateway are checked against what the SDK returns and keeps in its local user list.
 */
package cn.org.bjca.signet.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.RegisterType;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.signet.component.ocr.activity.SignetOcrApi;
import cn.org.bjca.signet.component.qr.activity.SignetQrApi;
import standin.GatewayService;

/** Configuration, registration and recovery of users. */
@RunWith(RobolectricTestRunner.class)
public class SignetRegistrationTest extends SignetTestBase {

	/**
	 * Searches the view tree depth-first for the first Button whose text equals the given text,
	 * trying each child in order and returning the first match found below it. It returns null
	 * when no button in the tree matches. contentEquals compares the CharSequence from getText
	 * directly, so the label must match exactly.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void configuresAndShowsThePrivacyProtocol() throws Exception {
		// setUp created the instance for APP1 with the gateway's URL, and both values are read
		// back from the shared store on the host.
		assertEquals("APP1", ShareStoreUtil.getInfo(host, "APP_ID"));
		assertEquals(server.url("MSSPServer/"), ShareStoreUtil.getInfo(host, "SERV_URL"));
		// Setting the app id on another instance changes the stored APP_ID seen through host, so
		// the store is shared. The next line puts APP1 back so the rest of the test registers
		// under the app the gateway knows.
		SignetSDKInstance.getInstance("OTHER").setAppId("APP2");
		assertEquals("APP2", ShareStoreUtil.getInfo(host, "APP_ID"));
		sdk.setAppId("APP1");

		// With mode 0 set before register, the test expects the privacy dialog to come up before
		// the activation page.
		SignetCoreApi.setShowPrivacyMode(host, 0);
		GatewayService.User user = gateway.addUser("APP1", "王五", "110101199001015678", "13700000000");
		sdk.register(host, user.activeCode);
		SignetCoreApiActivity flow = host.flow();
		// The dialog appears after the flow has started, so the test polls until the latest dialog
		// exists and is showing before searching it for buttons.
		SignetHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog privacy = ShadowDialog.getLatestDialog();
		// Allowing lets the flow go on to the activation page, where activate sends the PIN.
		button(privacy.getWindow().getDecorView(), "允许").performClick();
		activate(flow);
		// Status 0000 marks success in every ResultEntity checked in these tests.
		assertEquals("0000", ((ResultEntity) host.awaitResult("registerCallBack")).getStatus());

		// refusing the protocol ends the flow
		user = gateway.addUser("APP1", "赵六", "110101199001019999", "13600000000");
		sdk.register(host, user.activeCode);
		host.flow();
		// The reference check against privacy skips the first, already answered dialog, so the
		// wait ends only on the dialog opened by the second user's flow.
		SignetHost.await(() -> ShadowDialog.getLatestDialog() != privacy && ShadowDialog.getLatestDialog().isShowing());
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不允许").performClick();
		// Refusing ends the flow with E0004 on registerCallBack, and no activation page is
		// answered.
		ResultEntity refused = host.awaitResult("registerCallBack");
		assertEquals("E0004", refused.getStatus());
		assertEquals("用户不接受隐私协议，功能无法正常执行", refused.getMsg());
	}

	@Test
	public void registersWithActivationCodePinOrQrCode() throws Exception {
		String msspID = registered();
		assertEquals("张三", sdk.getUserList(host).get(msspID));
		assertNotNull(sdk.getUserCert(host, msspID, CertType.SM2_SIGN_CERT).get(CertType.SM2_SIGN_CERT));
		// Two certificates on the gateway match the two signing policies, RSA and SM2, that POLICY
		// gives APP1.
		assertEquals(2, gateway.user(msspID).certs.size());

		// with the PIN given by the caller the page asks for none
		GatewayService.User second = gateway.addUser("APP1", "李四", "110101199001012345", "13900000000");
		// The one-element array lets the anonymous callback hand its result to the await lambda,
		// which cannot read a reassigned local.
		final RegisterResult[] result = new RegisterResult[1];
		// The core API is called directly with the PIN 654321 supplied. The flow therefore opens
		// active_nopin.html instead of active_pin.html, and the active message carries an empty
		// JSON body.
		SignetCoreApi.useCoreFunc(new RegisterCallBack(host, second.activeCode, RegisterType.COORDINATE, "654321") {
			@Override
			public void onRegisterResult(RegisterResult registerResult) {
				result[0] = registerResult;
			}
		});
		SignetCoreApiActivity flow = host.flow();
		SignetHost.awaitPage(flow, "active_nopin.html");
		flow.transmit("", "active", "{}");
		SignetHost.await(() -> result[0] != null);
		// The core API reports success as errCode 0x00000000, not as the 0000 status used by
		// ResultEntity.
		assertEquals("0x00000000", result[0].getErrCode());
		assertEquals(second.msspID, result[0].getMsspID());

		// the activation code read from a QR code
		GatewayService.User third = gateway.addUser("APP1", "孙七", "110101199001013456", "13500000000");
		// qrRegister takes the activation code from the static SignetQrApi.scanResult set here.
		SignetQrApi.scanResult = third.activeCode;
		sdk.qrRegister(host);
		activate(host.flow());
		ResultEntity qr = host.awaitResult("registerCallBack");
		assertEquals("0000", qr.getStatus());
		assertEquals(third.msspID, qr.getMsspID());
	}

	@Test
	public void registersAnonymousUser() throws Exception {
		// No gateway user is created first; the given name then shows up in the local user list
		// under the msspID the callback returns.
		sdk.anonymousRegister(host, AnonymousUserType.PERSON, "匿名用户", "A-0001");
		activate(host.flow());
		ResultEntity result = host.awaitResult("registerCallBack");
		assertEquals("0000", result.getStatus());
		assertEquals("匿名用户", sdk.getUserList(host).get(result.getMsspID()));
	}

	/** The id card is read, confirmed, the phone verified by SMS, then the user activates. */
	private void selfRegistration(SignetCoreApiActivity flow) throws Exception {
		// The ID confirmation page follows the reading of the card held in SignetOcrApi.idCard.
		SignetHost.awaitPage(flow, "confirmID.html");
		// the first reading leaves retries under the app's limit of three
		WebView page = SignetHost.webView(flow.findViewById(android.R.id.content));
		// onPageFinished is called directly so the SDK's web client reacts as if the page had
		// loaded. Its reply is a loaded URL whose final argument, 'true', the next line checks.
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/MsspClient/confirmID.html");
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("','true')"));
		flow.transmit("", "confirmid", "{}");
		SignetHost.awaitPage(flow, "inputPhoneNum.html");
		flow.transmit("", "sendsms", "{\"mobile\":\"13300000000\"}");
		// The gateway records the SMS code asynchronously, so the test waits for it before putting
		// the same code into the selfreg message.
		SignetHost.await(() -> gateway.smsCode("13300000000") != null);
		flow.transmit("", "selfreg", "{\"mobile\":\"13300000000\",\"smsCode\":\"" + gateway.smsCode("13300000000") + "\"}");
		activate(flow);
	}

	@Test
	public void registersHimselfWithIdCard() throws Exception {
		Map<String, String> idCard = new HashMap<String, String>();
		idCard.put("USER_NAME", "周八");
		idCard.put("USER_ID_CARD_NUMBER", "110101199001017777");
		idCard.put("USER_ID_CARD_PERIOD", "2020.01.01-2040.01.01");
		// Set before each self-registration call and cleared at the end of the test.
		SignetOcrApi.idCard = idCard;
		sdk.selfRegister(host);
		selfRegistration(host.flow());
		ResultEntity registered = host.awaitResult("selfRegisterCallBack");
		assertEquals("0000", registered.getStatus());
		assertEquals("周八", gateway.user(registered.getMsspID()).name);

		// The same pages through selfRegisterandBackUserInfo return a UserEntity with the card's
		// name and number and the phone used in selfRegistration.
		sdk.selfRegisterandBackUserInfo(host);
		selfRegistration(host.flow());
		UserEntity user = host.awaitResult("selfRegInfoCallBack");
		assertEquals("0000", user.getStatus());
		assertEquals("周八", user.getUserName());
		assertEquals("110101199001017777", user.getUserIdCardNumber());
		assertEquals("13300000000", user.getUserPhoneNumber());

		// selfRegGetOCR only reads the card, so no page is answered after the flow opens.
		sdk.selfRegGetOCR(host);
		host.flow();
		UserEntity read = host.awaitResult("selfRegInfoCallBack");
		assertEquals("0000", read.getStatus());
		SignetOcrApi.idCard = null;
	}

	@Test
	public void recoversUsers() throws Exception {
		String msspID = registered();
		// clearCert removes the user from the local list only; the gateway still knows him, which
		// the recovery calls below rely on.
		sdk.clearCert(host, msspID);
		assertNull(sdk.getUserList(host).get(msspID));

		// Recovery by name and ID number ends on the same activation page as registration and
		// returns the original msspID.
		sdk.findBackUser(host, "张三", "110101199001011234");
		activate(host.flow());
		ResultEntity found = host.awaitResult("findBackUserCallBack");
		assertEquals("0000", found.getStatus());
		assertEquals(msspID, found.getMsspID());

		sdk.findbackUserWithCredential(host, "110101199001011234", "SF", "张三");
		activate(host.flow());
		assertEquals(msspID, ((ResultEntity) host.awaitResult("findBackUserCallBack")).getMsspID());

		sdk.findbackUserBySignet(host);
		SignetCoreApiActivity flow = host.flow();
		// The Signet variant asks for the identity on olduser.html, and the findback message
		// carries name, card type and number.
		SignetHost.awaitPage(flow, "olduser.html");
		flow.transmit("", "findback", "{\"name\":\"张三\",\"cardType\":\"SF\",\"idCardNumber\":\"110101199001011234\"}");
		activate(flow);
		assertEquals(msspID, ((ResultEntity) host.awaitResult("findBackUserCallBack")).getMsspID());

		GatewayService.User enterprise = gateway.addEnterprise("APP1", "某某科技有限公司", "钱九", "110101199001018888",
				"13200000000");
		// Enterprise recovery also names the enterprise's msspID, which comes back in the
		// callback.
		sdk.findbackEnterprise(host, "110101199001018888", "钱九", enterprise.msspID);
		activate(host.flow());
		assertEquals(enterprise.msspID, ((ResultEntity) host.awaitResult("findBackUserCallBack")).getMsspID());

		sdk.findbackEnterpriseBySignet(host);
		flow = host.flow();
		// The enterprise page olduseren.html takes the enterprise's msspID as enterOrg in addition
		// to the person's identity.
		SignetHost.awaitPage(flow, "olduseren.html");
		flow.transmit("", "findback", "{\"name\":\"钱九\",\"cardType\":\"SF\",\"idCardNumber\":\"110101199001018888\",\"enterOrg\":\""
				+ enterprise.msspID + "\"}");
		activate(flow);
		assertEquals(enterprise.msspID, ((ResultEntity) host.awaitResult("findBackUserCallBack")).getMsspID());
		// No flow is left running after the last callback.
		assertTrue(SignetHost.idle());
	}

	@Test
	public void registrationFailures() throws Exception {
		// A code the gateway never issued fails with E0004 and the message for an invalid
		// activation code.
		sdk.register(host, "00000000");
		host.flow();
		ResultEntity wrongCode = host.awaitResult("registerCallBack");
		assertEquals("E0004", wrongCode.getStatus());
		assertEquals("激活码无效", wrongCode.getMsg());

		// A null scan result is reported as a cancelled scan, E0006.
		SignetQrApi.scanResult = null;
		sdk.qrRegister(host);
		host.flow();
		ResultEntity cancelled = host.awaitResult("registerCallBack");
		assertEquals("E0006", cancelled.getStatus());

		// An identity the gateway does not know ends with the user-does-not-exist message.
		sdk.findBackUser(host, "无此人", "110101199001010000");
		host.flow();
		assertEquals("用户不存在", ((ResultEntity) host.awaitResult("findBackUserCallBack")).getMsg());
	}
}
