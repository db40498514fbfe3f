/*
 * Checks that MainActivity, once set up and visible, shows its title as the first view of its
 * layout root and fills an options menu whose first item is the settings entry.
 */
package cn.org.bjca.qrcode.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsLayoutAndOptionsMenu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup root = (ViewGroup) content.getChildAt(0);
		assertEquals("二维码签名 SDK 示例", ((TextView) root.getChildAt(0)).getText().toString());

		// RoboMenu gives onCreateOptionsMenu a menu to inflate into without a real window.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.getItem(0).getTitle().toString());
	}
}
