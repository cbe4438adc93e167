/*
 * Lists the severe weather alerts for the current location inside a tab group. On every resume,
 * and whenever the refresh button is tapped, an AlertAsyncTask fetches and parses the alert XML
 * off the UI thread into the alertList field. Then, on the UI thread, showAlerts binds that list
 * to the ListView through AlertArrayAdapter. Tapping a real alert opens AlertDetail as a child of
 * the parent TabGroupActivity, and the back key is passed to that parent.
 */
package com.garsavan.wt360weather.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garsavan.ui.LocationPicker;
import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.AlertInfo;
import com.garsavan.wt360weather.xmlobjects.AlertParser;

import java.util.List;

public class ActiveSevereAlerts extends Wt360BaseActivity {

	AlertParser alertParser = new AlertParser();
	List<AlertInfo> alertList;
	private Button alertRefresh;
	private ProgressDialog progressDialog;
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(AppPreference.getResourceID("alerts", "layout", getApplicationContext()));
		alertRefresh = (Button) findViewById(AppPreference.getResourceID("alertRefreshBtn", "id", getApplicationContext()));

		// The dialog is built on the parent activity, because this screen runs nested inside a tab
		// group.
		progressDialog = new ProgressDialog(getParent());
		alertRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertAsyncTask().execute();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		new AlertAsyncTask().execute();

	}

	private void showAlerts() {
		// Labels the refresh button with the location name in bold and a small refresh hint
		// beneath it.
		alertRefresh.setText(Html.fromHtml("<b>"
				+ AppPreference.appSettings.locationName
				+ " Alerts</b><br /><small>Tap here to refresh </small>"));
		AlertArrayAdapter adapter = new AlertArrayAdapter(
				getApplicationContext(), AppPreference.getResourceID(
						"alert_listitem", "layout", getApplicationContext()),
				alertList);
		
		lv = (ListView) findViewById(AppPreference.getResourceID("alertLV", "id", getApplicationContext()));
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// get the position that is selected
				AlertInfo rowObject = (AlertInfo) lv.getItemAtPosition(position);
				// The "No Alert" placeholder row set in doInBackground opens nothing when tapped.
				if (!rowObject.alertType.equalsIgnoreCase("No Alert")) {
					Intent alertDetail =  new Intent(ActiveSevereAlerts.this.getParent(), AlertDetail.class);
					alertDetail.putExtra("alertDetail", rowObject.alertText);
					((TabGroupActivity) ActiveSevereAlerts.this.getParent()).startChildActivity("AlertDetail",alertDetail);						
				}

			}
		});
	}

	public class AlertAsyncTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPostExecute(Void result) {
			showAlerts();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The first format argument ends in appMod, so the pattern's "=severe" completes it.
			// The result is a query such as
			// ...mobileData?appMod=severe&lid=<locationID>&appID=<appid>&appVer=<appver>.
			String sAPIURL = String.format("%s=severe&lid=%s&appID=%s&appVer=%s",
					"http://api.forecast.example/Ajax/mobileData?appMod", AppPreference.appSettings.locationID,
					AppPreference.appSettings.appid,
					AppPreference.appSettings.appver);
			
			alertList = (List<AlertInfo>) alertParser.fromXML(sAPIURL);
			AlertInfo aInfo = alertList.get(0);
			// An empty type on the first entry means there are no active alerts. That entry is
			// rewritten as a "No Alert" row so the list shows a message, and the adapter hides
			// that row's label and arrow.
			if(aInfo.alertType.length() == 0){
				aInfo.alertType = "No Alert";
				aInfo.alertText = "No Alert";
				alertList.set(0, aInfo);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Loading..");
			progressDialog.show();
		}

	}

	public void launchLookup(View v) {
		
		Intent swipeObj = new Intent(getParent(), LocationPicker.class);
		swipeObj.putExtra("pickerType", "AlertLocation");
		
		((TabGroupActivity) getParent()).startChildActivity("LocationPicker",
				swipeObj);
		
	}
	
	//handle the back button on the phone
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Consuming the back key-down leaves onKeyUp as the only handler for back, and it
			// passes the key to the parent tab group's onBackPressed.
			if (keyCode==KeyEvent.KEYCODE_BACK)
				return true;

			return super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event)
		{
			if (keyCode==KeyEvent.KEYCODE_BACK)
			{
				TabGroupActivity parentActivity = (TabGroupActivity)this.getParent();
				parentActivity.onBackPressed();

				return true;
			} else {
				return super.onKeyUp(keyCode, event);
			}
		}

}
