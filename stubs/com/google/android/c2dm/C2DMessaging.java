/*
 * Stand-in for the C2DM client library's messaging helper: the push service is not rebuilt here.
 * register and unregister answer at once, as the service would, with a registration result sent
 * to the app's receiver service; the registration id is kept in the app's googleID table, and
 * C2DMUpdate sends it with the alert settings to the app's server.
 */
package com.google.android.c2dm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.database.DBAdapter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class C2DMessaging {

	public static void register(Context context, String senderId) {
		Intent result = registrationResult(context);
		result.putExtra("registration_id", UUID.randomUUID().toString());
		context.startService(result);
	}

	public static void unregister(Context context) {
		Intent result = registrationResult(context);
		result.putExtra("unregistered", context.getPackageName());
		context.startService(result);
	}

	/** The app's receiver service is its package's C2DMReceiver. */
	private static Intent registrationResult(Context context) {
		Intent intent = new Intent(C2DMBaseReceiver.REGISTRATION);
		intent.setComponent(new ComponentName(context.getPackageName(),
				context.getPackageName() + ".C2DMReceiver"));
		return intent;
	}

	public static void setRegistrationId(Context context, String registrationId) {
		new DBAdapter(context).UpdategoogleID(registrationId);
	}

	/** Sends the stored registration id, the action, the alert location and severeFreq. */
	public void C2DMUpdate(Context context, String action) {
		final String url = String.format("%s=c2dm&regID=%s&action=%s&lid=%s&freq=%s",
				wt360Contansts.appURL,
				URLEncoder.encode(new DBAdapter(context).getgoogleID()),
				URLEncoder.encode(action),
				URLEncoder.encode(AppPreference.appSettings.locationID),
				URLEncoder.encode(AppPreference.appSettings.severeFreq));
		Thread sender = new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					Log.v("C2DMUpdate", url + " " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					Log.w("C2DMUpdate", e.toString());
				}
			}
		});
		sender.start();
	}
}
