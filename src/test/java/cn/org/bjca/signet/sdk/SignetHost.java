/*
 * Acts as the host app for the legacy signet API under Robolectric, and as the user who answers
 * its screens. start() resets the store singleton and result data and builds this activity; flow()
 * builds the activity the last call launched; each SignetCallBack method stores its entity in
 * results under the callback's name for awaitResult to take. Every wait goes through await, which
 * advances the main looper in 50 ms steps, sleeps 20 ms so the SDK's background threads can run,
 * and fails after 60 s with the current result map. await, awaitPage, awaitDialog and typePin also
 * serve DoctorHost and SdkFacadeTest.
 */
package cn.org.bjca.signet.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

/** The host app's part: an Activity that gets the legacy API's results, and the user's hands. */
public class SignetHost extends Activity implements SignetCallBack {

	/**
	 * Callbacks write this map while the test thread polls it in await; a second result under the
	 * same name replaces the first.
	 */
	public final Map<String, Object> results = new ConcurrentHashMap<String, Object>();

	/** A new host on a clean store, with the permissions that the flows ask for. */
	public static SignetHost start() throws Exception {
		Field dao = CoreDataBaseDao.class.getDeclaredField("dataBaseDao");
		dao.setAccessible(true);
		// With the static DAO null, the next use builds a DAO on this test's application.
		dao.set(null, null);
		// Clears result data left by an earlier flow.
		SignetResultFactory.clearData();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
		return Robolectric.buildActivity(SignetHost.class).setup().get();
	}

	/** The activity that the last call started. */
	public SignetCoreApiActivity flow() {
		// getNextStartedActivity removes the intent it returns, so each call answers one launch.
		Intent intent = shadowOf(this).getNextStartedActivity();
		return Robolectric.buildActivity(SignetCoreApiActivity.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, while the flow's threads work. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is 60 s of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 60000;
		do {
			// Runs main-looper tasks due in the next 50 ms of looper time, such as delayed posts
			// and countdowns, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			// The real sleep gives worker threads time, since idling the looper alone does not run
			// them.
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		// The result map in the message shows how far a stuck flow got.
		throw new AssertionError("timed out; result map: " + SignetResultFactory.resultMap);
	}

	@SuppressWarnings("unchecked")
	public <T> T awaitResult(final String callBack) throws Exception {
		await(() -> results.containsKey(callBack));
		// Removing the entry means a later wait for the same callback needs a new result; the cast
		// is unchecked, so a wrong T fails at the caller.
		return (T) results.remove(callBack);
	}

	/** Waits until the flow's WebView shows the page (a file under assets/MsspClient). */
	public static void awaitPage(final Activity flow, final String page) throws Exception {
		await(() -> {
			WebView webView = webView(flow.findViewById(android.R.id.content));
			return webView != null && ("file:///android_asset/MsspClient/" + page).equals(shadowOf(webView).getLastLoadedUrl());
		});
	}

	/**
	 * Searches depth-first in child order and returns the first WebView found, or null when the
	 * tree has none.
	 */
	static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void awaitDialog() throws Exception {
		// The latest dialog can be an older one already closed, so it must also be showing.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** Types the PIN into the PIN dialog when it shows, and confirms. */
	public static void typePin(String pin) throws Exception {
		// The PIN dialog's view is taken as the EditText that receives the PIN.
		awaitDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(pin);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the confirm click posts to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean idle() {
		// True once no flow is using the component; building a result clears isUsing.
		return !SignetCoreApiConfig.isUsing;
	}

	private void put(String callBack, Object entity) {
		results.put(callBack, entity);
	}

	/**
	 * Each callback is stored under its own method name, the key awaitResult waits for.
	 */
	@Override public void signDataCallBack(ResultEntity e) { put("signDataCallBack", e); }
	@Override public void selfRegisterCallBack(ResultEntity e) { put("selfRegisterCallBack", e); }
	@Override public void registerCallBack(ResultEntity e) { put("registerCallBack", e); }
	@Override public void setFingerCallBack(ResultEntity e) { put("setFingerCallBack", e); }
	@Override public void setHandWritingCallBack(ResultEntity e) { put("setHandWritingCallBack", e); }
	@Override public void loginCallBack(ResultEntity e) { put("loginCallBack", e); }
	@Override public void findBackUserCallBack(ResultEntity e) { put("findBackUserCallBack", e); }
	@Override public void signDocuCallBack(ResultEntity e) { put("signDocuCallBack", e); }
	@Override public void qrLoginCallBack(ResultEntity e) { put("qrLoginCallBack", e); }
	@Override public void qrSignDataCallBack(ResultEntity e) { put("qrSignDataCallBack", e); }
	@Override public void qrRegisterCallBack(ResultEntity e) { put("qrRegisterCallBack", e); }
	@Override public void selfRegInfoCallBack(UserEntity e) { put("selfRegInfoCallBack", e); }
	@Override public void selfRegGetOcrCallBack(OCRInfoBean e) { put("selfRegGetOcrCallBack", e); }
	@Override public void enterPriseSealCallBack(ResultEntity e) { put("enterPriseSealCallBack", e); }
	@Override public void enterPriseSealSingleCallBack(ResultEntity e) { put("enterPriseSealSingleCallBack", e); }
	@Override public void enterPriseSealImageSingleCallBack(ResultEntity e) { put("enterPriseSealImageSingleCallBack", e); }
	@Override public void reqOfflineCertCallBack(ResultEntity e) { put("reqOfflineCertCallBack", e); }
	@Override public void offlineSignCallBack(OfflineSignResultEntity e) { put("offlineSignCallBack", e); }
	@Override public void getDocuInfoCallBack(ResultEntity e) { put("getDocuInfoCallBack", e); }
}
