package cn.org.bjca.sdk.core.v3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.sdk.SignetHost;

/** The host app's part for the doctor SDK: an Activity and a listener that keeps the results. */
public class DoctorHost extends Activity {

	/**
	 * Thread-safe and unbounded, because the SDK may call the listener from its own threads.
	 * Results are kept in arrival order.
	 */
	public final BlockingQueue<JsonObject> results = new LinkedBlockingQueue<JsonObject>();

	public final YWXListener listener = new YWXListener() {
		@Override
		public void callback(String json) {
			// Each callback's JSON is parsed on arrival, so result() hands back objects in the
			// order the calls ended.
			results.add(new Gson().fromJson(json, JsonObject.class));
		}
	};

	public static DoctorHost start() throws Exception {
		// The store is a process singleton. Clearing it makes the SDK build a new one on this
		// test's Application instead of keeping the previous test's.
		Field dao = CoreDataBaseDao.class.getDeclaredField("dataBaseDao");
		dao.setAccessible(true);
		dao.set(null, null);
		// the legacy API's instance outlives the test's app, whose store is new
		Field instance = cn.org.bjca.signet.sdk.SignetSDKInstance.class.getDeclaredField("appInterface");
		instance.setAccessible(true);
		instance.set(null, null);
		SignetResultFactory.clearData();
		Application app = RuntimeEnvironment.getApplication();
		// Granted up front so the flows don't stop on a permission check. downloadFailures denies
		// READ_PHONE_STATE itself and grants it back.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
		return Robolectric.buildActivity(DoctorHost.class).setup().get();
	}

	/** The next result, waiting while the SDK's threads work. */
	public JsonObject result() throws Exception {
		// Waits first, because await keeps the main looper running while the SDK works. take()
		// alone would block the main thread that the callback may need.
		SignetHost.await(() -> !results.isEmpty());
		return results.take();
	}

	/** The activity that the last call started, from this host or from the app. */
	public <T extends Activity> T started(Class<T> type) throws Exception {
		// The SDK may start its screen from the passed activity or from the application context,
		// so both are watched. peek does not consume; the get calls below do, with the host
		// checked first.
		SignetHost.await(() -> shadowOf(this).peekNextStartedActivity() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(this).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
