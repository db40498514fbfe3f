package cn.org.bjca.sdk.core.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.SdkInterface;
import cn.org.bjca.sdk.core.v3.activity.CertDownActivity;
import cn.org.bjca.sdk.core.values.EnvType;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.sdk.SignetHost;
import standin.PortalService;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {

	static final String PHONE = "13812345678";
	static final String PIN = "246810";

	StandInServer server;
	PortalService.Doctor doctor;
	DoctorHost host;
	SdkInterface sdk;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer(80, 8080);
		doctor = server.portal.addDoctor("李医生", "110101198001011111", PHONE);
		host = DoctorHost.start();
		sdk = BJCASDK.getInstance();
		sdk.setServerUrl(EnvType.DEV);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static String status(JsonObject result) {
		return result.get("status").getAsString();
	}

	/** The doctor downloads his certificate: SMS code, PIN twice, activation, binding. */
	void downloaded() throws Exception {
		sdk.certDown(host, "CLIENT1", PHONE, host.listener);
		CertDownActivity screen = host.started(CertDownActivity.class);
		SignetHost.await(() -> server.portal.smsCode(PHONE) != null);
		// the code arrived: the button counts down
		SignetHost.await(() -> ((TextView) screen.findViewById(screen.getId("ywx_id_cert_down_tv_verify_code_get")))
				.getText().toString().endsWith("S "));
		((EditText) screen.findViewById(screen.getId("ywx_id_cert_down_et_verify_code"))).setText(server.portal.smsCode(PHONE));
		((EditText) screen.findViewById(screen.getId("ywx_id_cert_down_et_pin"))).setText(PIN);
		((EditText) screen.findViewById(screen.getId("ywx_id_cert_down_et_pin_again"))).setText(PIN);
		screen.findViewById(screen.getId("ywx_id_cert_down_tv_submit")).performClick();
		SignetCoreApiActivity activation = host.started(SignetCoreApiActivity.class);
		SignetHost.awaitPage(activation, "active_nopin.html");
		activation.transmit("", "active", "{}");
		JsonObject result = host.result();
		assertEquals(result.toString(), "0", status(result));
	}

	@Test
	public void downloadsCertificate() throws Exception {
		downloaded();
		assertTrue(sdk.existsCert(host));
		assertEquals(doctor.msspId, server.gateway.user(doctor.msspId).msspID);
		assertNotNull(doctor.cert);
		assertFalse(sdk.getOpenId(host).isEmpty());
	}
}
