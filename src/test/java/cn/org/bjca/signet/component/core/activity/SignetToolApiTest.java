/*
 * Tests the signet component's static tool API and its SQLite store under Robolectric. setUp drops
 * the store singleton so the DAO is built on this test's application, saves a certificate policy
 * in the app's shared store, and issues an RSA-1024 certificate. user() writes a row the way
 * activation leaves it; the tests read users, certificates, sign images and the device id back
 * through SignetToolApi, clear certificates, check which columns the store encrypts and migrate
 * users saved under the old keys. The last test shows that building a register result clears the
 * result map and ends the flow.
 */
package cn.org.bjca.signet.component.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.signet.component.core.bean.results.GetDeviceIdResult;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.factory.RegResultFactory;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;
import cn.org.bjca.wsecx.outter.encoder.Base64;
import cn.org.bjca.wsecx.soft.SoftCa;

@RunWith(RobolectricTestRunner.class)
public class SignetToolApiTest {

	/**
	 * Each entry names an algorithm and a sign type; a user counts only if the matching column,
	 * such as _RSA_SIGN_CERT or _SM2_AUTH_CERT, holds a certificate.
	 */
	private static final String POLICY = "{\"certPolicys\":[{\"algoPolicy\":\"RSA\",\"signType\":\"SIGN\"},"
			+ "{\"algoPolicy\":\"SM2\",\"signType\":\"AUTH\"}]}";
	private Context context;
	private CoreDataBaseDao dao;
	private String cert;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// the store is a process singleton; each test has a new app
		Field instance = CoreDataBaseDao.class.getDeclaredField("dataBaseDao");
		instance.setAccessible(true);
		instance.set(null, null);
		// getDaoInstance builds a new DAO once the static field is null.
		dao = CoreDataBaseDao.getDaoInstance(context);
		ShareStoreUtil.setInfo(context, "APP_POLICY", POLICY);
		// The certificate is stored as Base64 of its DER encoding; its subject has three parts.
		cert = Base64.encode(SoftCa.issue("CN=张三,O=BJCA,C=CN", SoftCa.keyPair("RSA-1024"),
				new HashMap<String, String>()).certificate.getEncoded());
	}

	/** A user as activation leaves it: the certificates the policy asks for, name and picture. */
	private void user(String msspId, boolean complete) throws Exception {
		dao.insertMsspID(msspId);
		dao.updateInfo(msspId, "_RSA_SIGN_CERT", cert);
		// With complete false the SM2 AUTH certificate the policy asks for is empty, so that user
		// is not listed.
		dao.updateInfo(msspId, "_SM2_AUTH_CERT", complete ? cert : "");
		dao.updateInfo(msspId, "_RSA_OFFLINE_SIGN_CERT", "offline-" + msspId);
		dao.updateInfo(msspId, "_RSA_OFFLINE_SIGN_RANDOM", "random-" + msspId);
		dao.updateInfo(msspId, "_USER_NAME", "用户" + msspId);
		dao.updateInfo(msspId, "_HANDWRITE_IMG", "image-" + msspId);
	}

	@Test
	public void analyzesCertificate() {
		Map<String, String> info = SignetToolApi.analyzeCert(cert).getInfoMap();
		assertEquals("张三", info.get("CN"));
		// The info map holds the three subject parts; two bytes that are no certificate give
		// "0x12200000".
		assertEquals(3, info.size());
		assertTrue(info.containsValue("BJCA"));
		assertEquals("0x12200000", SignetToolApi.analyzeCert(Base64.encode(new byte[]{1, 2})).getErrCode());
	}

	@Test
	public void readsUsersCertificatesAndImage() throws Exception {
		user("U1", true);
		user("U2", false);
		HashMap<String, String> users = SignetToolApi.getUserList(context).getUserListMap();
		// Only U1 meets the policy; the map goes from msspId to user name.
		assertEquals(1, users.size());
		assertEquals("用户U1", users.get("U1"));

		Map<CertType, String> certs = SignetToolApi.getUserCert(context, "U1", CertType.ALL_CERT).getUserCertMap();
		// ALL_CERT gives four entries; a type never stored, such as RSA_AUTH_CERT, maps to null.
		assertEquals(4, certs.size());
		assertEquals(cert, certs.get(CertType.RSA_SIGN_CERT));
		assertNull(certs.get(CertType.RSA_AUTH_CERT));
		assertEquals("offline-U1", SignetToolApi.getUserCert(context, "U1", CertType.ALL_OFFLINE_CERT)
				.getUserCertMap().get(CertType.RSA_OFFLINE_SIGN_CERT));
		assertEquals(cert, SignetToolApi.getUserCert(context, "U1", CertType.SM2_AUTH_CERT)
				.getUserCertMap().get(CertType.SM2_AUTH_CERT));

		assertEquals("image-U1", SignetToolApi.getSignImage(context, "U1").getSignImageSrc());
		// An unknown user gives an empty image string, not null.
		assertEquals("", SignetToolApi.getSignImage(context, "nobody").getSignImageSrc());
	}

	@Test
	public void clearsCertificates() throws Exception {
		user("U1", true);
		// Clearing the single RSA sign certificate returns "0x12100000", while the grouped types
		// below succeed.
		assertEquals("0x12100000", SignetToolApi.clearCert(context, "U1", CertType.RSA_SIGN_CERT).getErrCode());

		assertEquals("0x00000000", SignetToolApi.clearCert(context, "U1", CertType.ALL_OFFLINE_CERT).getErrCode());
		// Clearing offline certificates empties the certificate and its random value and keeps the
		// online RSA certificate.
		assertEquals("", dao.getInfo("U1", "_RSA_OFFLINE_SIGN_CERT"));
		assertEquals("", dao.getInfo("U1", "_RSA_OFFLINE_SIGN_RANDOM"));
		assertEquals(cert, dao.getInfo("U1", "_RSA_SIGN_CERT"));

		assertEquals("0x00000000", SignetToolApi.clearCert(context, "U1", CertType.ALL_CERT).getErrCode());
		// After ALL_CERT the user is gone from the list, and a further clear of that user returns
		// success.
		assertTrue(SignetToolApi.getUserList(context).getUserListMap().isEmpty());
		assertEquals("0x00000000", SignetToolApi.clearCert(context, "U1", CertType.RSA_SIGN_CERT).getErrCode());
	}

	@Test
	public void givesDeviceIdOnlyWithPhoneStatePermission() {
		GetDeviceIdResult denied = SignetToolApi.getDeviceId(context);
		// Without READ_PHONE_STATE the id is null and the message comes from signetPermissionMap
		// under key 16777474.
		assertEquals("0x14100001", denied.getErrCode());
		assertEquals(SignetCoreApiConfig.signetPermissionMap.get(16777474), denied.getErrMsg());
		assertNull(denied.getDeviceId());

		shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Robolectric's telephony shadow supplies the id once the permission is granted.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals("860000000000001", SignetToolApi.getDeviceId(context).getDeviceId());
		// an install of the older version keeps its ids with the project's suffix
		ShareStoreUtil.setOldInfo(context, "KEY_SEED_RANDOM", "seed");
		assertEquals("860000000000001SIGNET_SDK2.1", SignetToolApi.getDeviceId(context).getDeviceId());
	}

	@Test
	public void storeEncryptsPrivateColumnsAndChecksPolicy() throws Exception {
		user("U1", false);
		// A raw query reads the stored text past the DAO: name and offline random are stored
		// changed, the image as given.
		SQLiteDatabase db = dao.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT _USER_NAME, _RSA_OFFLINE_SIGN_RANDOM, _HANDWRITE_IMG FROM userinfos WHERE _MSSP_ID = ?",
				new String[]{"U1"});
		assertTrue(cursor.moveToFirst());
		assertNotEquals("用户U1", cursor.getString(0));
		assertNotEquals("random-U1", cursor.getString(1));
		assertEquals("image-U1", cursor.getString(2));
		cursor.close();
		dao.closeDatabase();
		// The DAO gives the plain values back, even after closeDatabase.
		assertEquals("用户U1", dao.getInfo("U1", "_USER_NAME"));
		assertEquals("random-U1", dao.getInfo("U1", "_RSA_OFFLINE_SIGN_RANDOM"));

		// localHasRecord is true only once the SM2 AUTH certificate the policy asks for is set; an
		// empty id gives false.
		assertFalse(dao.localHasRecord("U1"));
		dao.updateInfo("U1", "_SM2_AUTH_CERT", cert);
		assertTrue(dao.localHasRecord("U1"));
		assertFalse(dao.localHasRecord(""));
		// An unknown column reads as an empty string.
		assertEquals("", dao.getInfo("U1", "_NOT_A_COLUMN"));
	}

	@Test
	public void movesTheOlderVersionsUsers() throws Exception {
		ShareStoreUtil.setOldInfo(context, "KEY_USER_LIST", "OLD1");
		ShareStoreUtil.setOldInfo(context, "OLD1_RSA_SIGN_CERT", cert);
		ShareStoreUtil.setOldInfo(context, "OLD1_SM2_AUTH_CERT", cert);
		ShareStoreUtil.setOldInfo(context, "OLD1_USER_NAME", "老用户");
		// Reading the user list moves the old user into the store and empties the old user-list
		// key.
		assertEquals("老用户", SignetToolApi.getUserList(context).getUserListMap().get("OLD1"));
		assertEquals("", ShareStoreUtil.getOldInfo(context, "KEY_USER_LIST"));
	}

	@Test
	public void resultEndsTheFlow() {
		// createRegResult copies ERR_CODE and USER_MSSPID from the result map, then empties the
		// map and sets isUsing to false.
		SignetCoreApiConfig.isUsing = true;
		SignetResultFactory.resultMap.put("ERR_CODE", "0x00000000");
		SignetResultFactory.resultMap.put("USER_MSSPID", "U9");
		RegisterResult result = RegResultFactory.getInstance().createRegResult();
		assertEquals("0x00000000", result.getErrCode());
		assertEquals("U9", result.getMsspID());
		assertFalse(SignetCoreApiConfig.isUsing);
		assertTrue(SignetResultFactory.resultMap.isEmpty());
	}
}
