/*
 * Handles C2DM push callbacks. Registration and unregistration pass "reg" or "unreg" to a
 * C2DMessaging helper. Errors are only logged. Each incoming message becomes a status-bar
 * notification whose text is the intent's "message" extra.
 */
package com.dravoro.bigrock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.android.c2dm.C2DMessaging;

public class C2DMReceiver extends C2DMBaseReceiver {
    private C2DMessaging c2dm = new C2DMessaging();
    private Context context;

    public C2DMReceiver() {
        super("wt360Pro");
    }

    @Override // com.google.android.c2dm.C2DMBaseReceiver
    public void onRegistered(Context ctxt, String registrationId) {
        // The context is kept in the field only long enough for the C2DMUpdate call below, and
        // each callback overwrites it.
        this.context = ctxt;
        // The new id is stored through C2DMessaging before the "reg" update is sent.
        C2DMessaging.setRegistrationId(ctxt, registrationId);
        this.c2dm.C2DMUpdate(this.context, "reg");
    }

    @Override // com.google.android.c2dm.C2DMBaseReceiver
    public void onUnregistered(Context ctxt) {
        this.context = ctxt;
        this.c2dm.C2DMUpdate(this.context, "unreg");
    }

    @Override // com.google.android.c2dm.C2DMBaseReceiver
    public void onError(Context context, String errorId) {
        Log.w("C2DMReceiver-onError", errorId);
    }

    @Override // com.google.android.c2dm.C2DMBaseReceiver
    protected void onMessage(Context contxt, Intent intent) {
        Log.w("C2DMReceiver", intent.getStringExtra("message"));
        NotificationManager mNManager = (NotificationManager) getSystemService("notification");
        int icon = R.drawable.icon;
        CharSequence tickerText = "Severe Weather Alert !!!";
        long when = System.currentTimeMillis();
        // This local context hides the field, which onMessage never sets.
        Context context = getApplicationContext();
        CharSequence contentTitle = context.getString(R.string.app_name);
        CharSequence contentText = intent.getStringExtra("message");
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification = new Notification(icon, tickerText, when);
        // DEFAULT_SOUND (1) is OR-ed in so other defaults survive. The flags add FLAG_SHOW_LIGHTS
        // (1), which the LED fields above need, and FLAG_AUTO_CANCEL (16).
        notification.defaults |= 1;
        notification.ledARGB = -16711936;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags = notification.flags | 1 | 16;
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        // Because the id is always 10001, each new alert replaces the previous one instead of
        // stacking.
        mNManager.notify(10001, notification);
    }
}
