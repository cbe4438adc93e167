package com.garsavan.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garsavan.services.APIReceiver;
import com.garsavan.services.ForeCastHandler;
import com.garsavan.ui.Hourly;
import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.ui.Wt360weather;
import com.garsavan.ui.splashscreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part in tests: runs the services the app starts as Android would, gives the GPS
 * fix a device would, and starts the activities the app asks for.
 */
public final class Host {
	private Host() {
	}

	/**
	 * Async tasks run at once; their results still come through the main looper. Each test is a
	 * new process for the app, so the statics that outlive an activity start afresh.
	 */
	public static void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Wt360BaseActivity.appPref = null;
		ForeCastHandler.clearCache();
		Hourly.offSet = 0;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs every service started so far, and those they start in turn. */
	@SuppressWarnings("unchecked")
	public static void runServices() {
		idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<?> cls;
			try {
				cls = Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			if (IntentService.class.isAssignableFrom(cls)) {
				Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().handleIntent();
			} else {
				Robolectric.buildService((Class<Service>) cls, intent).create().startCommand(0, 1);
			}
			idle();
		}
	}

	public static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	public static void enableGps() {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** A GPS fix as the device would report it to whoever listens. */
	public static void gpsFix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(fix);
		idle();
		runServices();
	}

	public static ActivityController<splashscreen> startSplash() {
		ActivityController<splashscreen> splash = Robolectric.buildActivity(splashscreen.class).setup();
		runServices();
		return splash;
	}

	public static AlertDialog latestDialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	public static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
		runServices();
	}

	/** Starts the activity that the given one asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> startNext(Class<T> cls) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", next);
		ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
		runServices();
		return controller;
	}

	/** The whole launch with a GPS fix, the first-launch question answered with the button. */
	public static ActivityController<Wt360weather> launch(double lat, double lon, int answer) {
		setUp();
		enableGps();
		ActivityController<splashscreen> splash = startSplash();
		gpsFix(lat, lon);
		click(latestDialog(), answer);
		ActivityController<Wt360weather> tabs = startNext(Wt360weather.class);
		// The splash finished when it opened the tabs.
		splash.pause().stop().destroy();
		return tabs;
	}

	/** The child screen on top of the current tab. */
	public static Activity currentScreen(Wt360weather tabs) {
		ActivityGroup group = (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	public static View view(Activity screen, String id) {
		View view = screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
		assertNotNull("no view " + id, view);
		return view;
	}

	public static String text(Activity screen, String id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	/** Clicks a view of the screen and lets what it starts run. */
	public static void tap(Activity screen, String id) {
		view(screen, id).performClick();
		idle();
		runServices();
	}

	/**
	 * The service's results as a screen can get them: a 2 whose 1 came while it was paused, then
	 * a request that starts and fails. The screen must live through both and close its dialog.
	 */
	public static void missedStartAndFailure(Activity screen) {
		APIReceiver.Receiver receiver = (APIReceiver.Receiver) screen;
		receiver.onReceiveResult(2, Bundle.EMPTY);
		receiver.onReceiveResult(1, Bundle.EMPTY);
		Dialog progress = ShadowDialog.getLatestDialog();
		receiver.onReceiveResult(3, Bundle.EMPTY);
		assertFalse(screen.getClass().getSimpleName(), progress.isShowing());
	}

	/** A tab's child made anew from its saved state in the same group, as after a rotation. */
	public static Activity recreate(Activity screen) {
		Bundle saved = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(screen, saved);
		ActivityController<? extends Activity> again = EmbeddedActivities.child(screen.getParent(), screen.getClass(), screen.getIntent());
		again.create(saved).start().postCreate(saved).resume();
		return again.get();
	}
}
