package com.ixvevel.ipl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixvevel.ipl.activity.Splash;
import com.ixvevel.ipl.stub.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (not part of the test run): serves the stand-in feeds, opens Splash as the
 * home screen does, follows it to the screen it opens and prints that screen's visible texts once
 * its feed has shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// Started first so that Splash's first fetch finds the feeds.
		FeedServer server = new FeedServer().start();
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Splash.class);
		Robolectric.buildActivity(Splash.class, home).setup();
		Intent next = null;
		// Polls up to 500 times at 20 ms, about 10 s, running posted main-thread work each time.
		// If Splash starts nothing, next stays null and the next line fails.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// A started activity is only recorded, not run. The screen is built here from its class
		// name with the same intent, so it keeps its extras.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// the screen's feed has shown once its loading dialog has closed
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		server.stop();
	}

	/**
	 * Walks the tree depth first and skips hidden views together with their children. A TableRow
	 * prints as one line of its cells and is not descended into, so its cells do not print twice.
	 * Every cell of a row must be a TextView, or the cast fails.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Tabs become spaces, so "A Mehta\t62(45)" prints on one line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText().toString().replace('\t', ' ').trim());
		if (view instanceof TableRow) {
			StringBuilder row = new StringBuilder(" ");
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				row.append(" | ").append(((TextView) ((ViewGroup) view).getChildAt(i)).getText());
			System.out.println(row);
		} else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
