/*
 * Stand-in for the C2DM client library's receiver base: the push service is not rebuilt here.
 * It hands a registration result (from C2DMessaging's stand-in) to onRegistered, onUnregistered
 * or onError, and a received message to onMessage.
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	public abstract void onRegistered(Context context, String registrationId);

	public abstract void onUnregistered(Context context);

	public abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (REGISTRATION.equals(intent.getAction())) {
			if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context);
			} else if (intent.getStringExtra("error") != null) {
				onError(context, intent.getStringExtra("error"));
			} else {
				onRegistered(context, intent.getStringExtra("registration_id"));
			}
		} else if (RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
