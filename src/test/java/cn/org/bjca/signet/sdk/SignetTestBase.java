package cn.org.bjca.signet.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import standin.GatewayService;
import standin.StandInServer;

/** A gateway with an app whose policy asks for an RSA and an SM2 signing key under a PIN. */
public abstract class SignetTestBase {

	/**
	 * Two coordinated signing keys, each under a PIN. The RSA key is 1024 bits, and SM2 has no
	 * length, so registration yields two certificates.
	 */
	static final String POLICY = "{\"certPolicys\":["
			+ "{\"certGenType\":\"COORDINATION\",\"algoPolicy\":\"RSA\",\"keyLength\":1024,\"signType\":\"SIGN\",\"usePINPolicy\":\"USE_PIN\",\"id\":\"1\"},"
			+ "{\"certGenType\":\"COORDINATION\",\"algoPolicy\":\"SM2\",\"signType\":\"SIGN\",\"usePINPolicy\":\"USE_PIN\",\"id\":\"2\"}]}";
	/**
	 * ocrRetryTime 3 is the retry limit the self-registration page checks against.
	 */
	static final String OCR = "{\"ocrRetryTime\":3,\"idcardType\":[{\"type\":\"SF\",\"name\":\"身份证\"}]}";
	static final String PIN = "123456";

	StandInServer server;
	GatewayService gateway;
	SignetHost host;
	SignetSDKInstance sdk;

	@Before
	public void setUp() throws Exception {
		// Port 0 gives each test a fresh server and an empty gateway, so only static fields carry
		// over between tests.
		server = new StandInServer(0);
		gateway = server.gateway;
		gateway.addApp("APP1", POLICY, OCR);
		host = SignetHost.start();
		// This stores the app id and gateway URL that the configuration test reads back.
		sdk = SignetSDKInstance.getInstance(host, "APP1", server.url("MSSPServer/"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The user activates on the activation page with the PIN. */
	void activate(SignetCoreApiActivity flow) throws Exception {
		SignetHost.awaitPage(flow, "active_pin.html");
		flow.transmit("", "active", "{\"pin\":\"" + PIN + "\"}");
	}

	/** A user registered on this device with his activation code. */
	String registered(GatewayService.User user) throws Exception {
		sdk.register(host, user.activeCode);
		activate(host.flow());
		ResultEntity result = host.awaitResult("registerCallBack");
		// On failure, the gateway's message is shown.
		assertEquals(result.getMsg(), "0000", result.getStatus());
		assertEquals(user.msspID, result.getMsspID());
		return user.msspID;
	}

	String registered() throws Exception {
		return registered(gateway.addUser("APP1", "张三", "110101199001011234", "13800000000"));
	}
}
