package cn.org.bjca.qrcode.sdk;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts the sample app with Robolectric as its host and prints what the screen shows.
 * Not part of the default test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleApp {

	/**
	 * Runs only through the README's start command: it asserts nothing and only prints, so it
	 * cannot fail on what the screen shows.
	 */
	@Test
	public void start() {
		// setup() takes the activity through create, start and resume. visible() then attaches its
		// window, so the view tree printed below is the laid-out one.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		System.out.println("title: " + activity.getTitle());
		ViewGroup content = activity.findViewById(android.R.id.content);
		print(content.getChildAt(0), "  ");
		// No framework builds the options menu here. A RoboMenu is filled by calling
		// onCreateOptionsMenu directly, and every item it adds is listed.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("menu item: " + menu.getItem(i).getTitle());
		}
	}

	/**
	 * Prints depth-first, two more spaces per level. Any TextView subclass (Button, EditText) also
	 * shows its text in quotes.
	 */
	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
