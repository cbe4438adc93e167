/*
 * Presents the More tab's list, pairing each icon in imageIds with the string at the same index in
 * the "more" string array. Selecting a row opens the matching screen as a child of the parent
 * MoreGroup, except for feedback, which launches an email chooser. The first resume while
 * firstLaunchSetting is set opens the Setting screen automatically. An options menu offers exit.
 */
package com.garsavan.wt360weather.more;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.ui.common.MoreGroup;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;

public class More extends ListActivity {
	int[] imageIds;
	String[] texts;
	MoreAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppPreference.getResourceID("more", "layout", getApplicationContext()));

		// The order here must match both the "more" string array and the cases in onListItemClick:
		// index 0 is alerts, index 5 is email, and index 6 is the background picker.
		int[] imgs = { AppPreference.getResourceID("tabmoresevere", "drawable", getApplicationContext()),
				AppPreference.getResourceID("tabmoresettings", "drawable", getApplicationContext()), 
				AppPreference.getResourceID("tabmoreswipe", "drawable", getApplicationContext()),
				AppPreference.getResourceID("blog", "drawable", getApplicationContext()), 
				AppPreference.getResourceID("tabmoreweb", "drawable", getApplicationContext()),
				AppPreference.getResourceID("tabmoreemail", "drawable", getApplicationContext()),
				AppPreference.getResourceID("art", "drawable", getApplicationContext())
				};
		imageIds = imgs;
		texts = getResources().getStringArray(AppPreference.getResourceID("more", "array", getApplicationContext()));
		adapter = new MoreAdapter(this, android.R.layout.simple_list_item_2, texts);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		
		Intent alertContent = null;
		Intent settingContent = null;
		Intent swipeContent = null;
		Intent showContent = new Intent(getParent(), ShowWebContent.class);
		Intent emailIntent;
		
		// The cast means this list must be hosted by a MoreGroup. Each child screen is started
		// through the parent's startChildActivity with an id string.
		TabGroupActivity parentActivity = (MoreGroup)this.getParent();

		
		switch (position) {
		case 0:
			// Display severe alert content in MoreGroup tab
			alertContent = new Intent(getParent(), ActiveSevereAlerts.class);
			parentActivity.startChildActivity("alerts", alertContent);
			break;
		case 1:
			// Display User Setting in MoreGroup tab
			settingContent = new Intent(getParent(), Setting.class);
			parentActivity.startChildActivity("Setting",
					settingContent);
			break;

		case 2:
			// Display swip view.
			swipeContent = new Intent (getParent(), Swipe.class);
			parentActivity.startChildActivity("Swipe", swipeContent);
			break;
		case 3:
			// Display blogs content.
			showContent = new Intent(getParent(), ShowWebContent.class);
			// ShowWebContent receives the appURL extra as a name string; the website row passes
			// "Wt360Web" instead.
			showContent.putExtra("appURL", "Wt360Blog");
			parentActivity.startChildActivity("ShowWebContent",
					showContent);
			break;
		case 4:
			// Display website content in MoreGroup tab
			showContent = new Intent(getParent(), ShowWebContent.class);
			showContent.putExtra("appURL", "Wt360Web");
			parentActivity.startChildActivity("ShowWebContent",
					showContent);
			break;
			
		case 5:
			// Feedback is the only row started with this activity's own startActivity rather than
			// through the tab group, and the chooser lets the user pick the mail app. The body
			// starts with blank lines for the user's message, followed by the device maker, model,
			// Android release, app id and app version.
			emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String feebackSubject = getResources().getString(AppPreference.getResourceID("feedbackSubject", "string", getApplicationContext()));
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, feebackSubject);
			
			String devInfo = String.format("\n\n\n\n Sent from %s %s Android %s \n\n Ver: %s %s", android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, AppPreference.appSettings.appid, AppPreference.appSettings.appver);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, devInfo);
			
			startActivity (Intent.createChooser(emailIntent, feebackSubject));
		    break;
		   
		case 6:
			// Display background image picker in MoreGroup tab
			showContent = new Intent(getParent(), setBackgroundImage.class);
			parentActivity.startChildActivity("setBackgroundImage",
					showContent);
			break;

		}

	}

	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before Setting opens, so later resumes of this screen do not open it
		// again while the flag stays false.
		if(AppPreference.appSettings.firstLaunchSetting){
			AppPreference.appSettings.firstLaunchSetting = false;
			
			TabGroupActivity parentActivity = (MoreGroup)this.getParent();
			
			Intent  settingContent = new Intent(getParent(), Setting.class);
			parentActivity.startChildActivity("Setting",
					settingContent);
		}
	}

	/**
	 * Rows come from more_listitem, not from the simple_list_item_2 id passed to the superclass,
	 * because getView inflates its own layout. The label and icon are looked up by position in the
	 * outer texts and imageIds arrays.
	 */
	class MoreAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;

		@SuppressWarnings("unchecked")
		public MoreAdapter(Context context, int textViewResourceId,
				String[] items) {
			super(context, textViewResourceId, items);
			mInflater = LayoutInflater.from(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View listView;
			
			// We don't need to inflate the View
			// if it's not null, and thus able to be recycled
			if (convertView == null) {
				listView = mInflater.inflate(
						AppPreference.getResourceID("more_listitem", "layout",
								getApplicationContext()), null);
			} else {
				listView = convertView;
			}

			TextView label = (TextView) listView.findViewById(AppPreference
					.getResourceID("morelabel", "id", getApplicationContext()));
			label.setText(texts[position]);

			ImageView icon = (ImageView) listView.findViewById(AppPreference
					.getResourceID("moreicon", "id", getApplicationContext()));
			icon.setImageResource(imageIds[position]);

			return listView;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(AppPreference.getResourceID("settingmenu", "menu",
				getApplicationContext()), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu item selection event
		int menuid = AppPreference.getResourceID("menuexit", "id",
				getApplicationContext());
		// Every menu selection is reported as handled, but only the exit item finishes the
		// activity.
		if (item.getItemId() == menuid) {
			finish();
		}

		return true;
	}	
}
