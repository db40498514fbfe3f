package cn.org.bjca.cert.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.org.bjca.wsecx.interfaces.app.IOTGDevice;
import cn.org.bjca.wsecx.soft.SoftKey;

/** The host app's part: an Activity that gets the toolkit's callbacks. */
public class HostActivity extends Activity implements IUserLoginAuth, IOTGDevice {

	/**
	 * Set by callbacks that may arrive from background work; tests clear them to null before the
	 * next awaited call.
	 */
	public DSVSEntity authResult;
	public DSVSEntity connectResult;
	public String insertedKey;
	public boolean pulled;

	@Override
	public void loginAuth(DSVSEntity result) {
		authResult = result;
	}

	@Override
	public void connect(DSVSEntity result) {
		connectResult = result;
	}

	@Override
	public void insertKey(String subjectName) {
		insertedKey = subjectName;
	}

	@Override
	public void pullKey() {
		pulled = true;
	}

	/** Runs the main looper until condition holds, for up to 30 seconds of background work. */
	public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms with a 30-second deadline, idling the main looper at least once even
		// if the deadline has already passed.
		long end = System.currentTimeMillis() + 30000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	/** A soft key of factoryId, plugged in, with PIN 12345678 and holder 张三. */
	public static SoftKey key(String factoryId, String connectionId, boolean bluetooth) {
		SoftKey key = new SoftKey(factoryId, connectionId, bluetooth);
		key.pin = "12345678";
		key.holder = "张三";
		key.uniqueId = "XY2110101199001011234ABCDEF0123";
		// plugIn returns the key, so callers can pull it out or change its data later.
		return key.plugIn();
	}

	public static void pullOutAll() {
		for (SoftKey key : SoftKey.declared()) {
			key.pullOut();
		}
	}
}
