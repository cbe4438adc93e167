/*
 * Drives one launch through the Host helpers and prints each screen it reaches. The splash is
 * built from the package's launcher intent and the services it started are run. A GPS fix then
 * raises the first-launch question, which is answered No, and the tabbed activity the splash asked
 * for is built from its intent. The only check is that the tab host holds five tabs.
 */
package com.garsavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.host.Host;
import com.garsavan.ui.Wt360weather;
import com.garsavan.ui.splashscreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: launches the app from its launcher intent with a GPS fix near Newark, NJ,
 * and prints each screen it reaches with what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	static void print(String screen, View root) {
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		System.out.println("[screen] " + screen + ": " + String.join(" | ", texts));
	}

	/**
	 * Depth-first walk; a view that is not VISIBLE is skipped with its whole subtree, so hidden
	 * panels add no text, and empty TextViews are left out.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void start() {
		// Statics are reset and GPS is enabled before the splash is built.
		Host.setUp();
		Host.enableGps();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() creates, starts and resumes the splash; runServices then runs whatever services
		// it started.
		Activity splash = Robolectric.buildActivity(splashscreen.class, launcher).setup().get();
		Host.runServices();
		print(launcher.getComponent().getShortClassName(), splash.getWindow().getDecorView());

		// gpsFix idles the main looper and runs services itself; latestDialog fails the test when
		// no dialog was shown.
		Host.gpsFix(40.74, -74.15);
		AlertDialog question = Host.latestDialog();
		System.out.println("[dialog] " + shadowOf(question).getMessage() + " -> No");
		Host.click(question, AlertDialog.BUTTON_NEGATIVE);

		// startNext fails when the app started no activity, and builds the tabs from the intent it
		// did start.
		Wt360weather tabs = Host.startNext(Wt360weather.class).get();
		int tabCount = Wt360weather.tabHost.getTabWidget().getTabCount();
		System.out.println("[screen] Wt360weather: " + tabCount + " tabs, showing " + Wt360weather.tabHost.getCurrentTabTag());
		assertEquals(5, tabCount);

		// Two levels down: the tab's group from the tabs' manager, then the child on top of that
		// group.
		Activity daily = ((android.app.ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity())
				.getLocalActivityManager().getCurrentActivity();
		print(daily.getLocalClassName(), daily.getWindow().getDecorView());
	}
}
