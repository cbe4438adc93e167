/*
 * Lets the user choose a location, either the main location or an alert location depending on the
 * "pickerType" extra. Recent picks appear as buttons, and tapping one saves it and closes the
 * screen. A name search is sent to APIService, and its results come back through APIReceiver to
 * onReceiveResult and are listed. The current-position button starts LocationService, whose
 * broadcast leads to receivedLocation and then a latitude/longitude decode request. serviceName
 * records which request is pending, so a finished result is either listed or closes the picker.
 */
package com.garsavan.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.services.APIReceiver;
import com.garsavan.services.APIService;
import com.garsavan.services.LocationService;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;
import com.garsavan.wt360weather.xmlobjects.ParcelableLocations;

import java.util.ArrayList;
import java.util.List;

public class LocationPicker extends Wt360BaseActivity implements APIReceiver.Receiver {
	private EditText txtLocationName;
	private ListView lvLastLocations;
	private ListView lvResults;
	private RelativeLayout frm;
	private RelativeLayout lst;

	private List<KeyValuePair> searchedLocations = new ArrayList<KeyValuePair>();
	private LocationInfo locInfo = new LocationInfo();
	/**
	 * Non-null while a request is in flight. The search button will not start another search while
	 * it is set. It is cleared on finish, on error, in onResume, onPause and onDestroy.
	 */
	private Intent locationIntent = null;
	private ProgressDialog progressDialog;
	/**
	 * Holds "searchLocations" or "decodeLocation" so onReceiveResult knows how to handle the
	 * result; it is reset to "" afterwards.
	 */
	private String serviceName = "";
	private Resources res;
	private String pickerType = "Location";
	/**
	 * The settings screen that the "Settings" button of the location error dialog opens.
	 */
	private String errIntent;
	/**
	 * Results are delivered to this activity only between onResume and onPause, when it is
	 * attached as the receiver.
	 */
	private APIReceiver mReceiver;

	/**
	 * Fires when LocationService broadcasts that location data is ready.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			receivedLocation();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppPreference.getResourceID("locationpicker", "layout",
				this.getApplicationContext()));

		mReceiver = new APIReceiver(new Handler());
		res = getResources();
		List<KeyValuePair> lastLocations = new ArrayList<KeyValuePair>();
		// The extras must be present and contain "pickerType", or the equals call below fails.
		pickerType = getIntent().getExtras().getString("pickerType");

		// Any value other than "Location" gets the alert-location history.
		if (pickerType.equals("Location"))
			lastLocations = appPref.getLastUsedLocations();
		else
			lastLocations = appPref.getLastAlertLocations();

		txtLocationName = (EditText) findViewById(AppPreference.getResourceID(
				"locationPickerLocationName", "id",
				this.getApplicationContext()));

		lvResults = (ListView) findViewById(AppPreference.getResourceID(
				"locationPickerResultsLV", "id", this.getApplicationContext()));
		frm = (RelativeLayout) findViewById(AppPreference.getResourceID(
				"locationPickerInputForm", "id", this.getApplicationContext()));
		lst = (RelativeLayout) findViewById(AppPreference.getResourceID(
				"locationPickerResults", "id", this.getApplicationContext()));
		frm.setVisibility(View.VISIBLE);
		lst.setVisibility(View.GONE);

		lvLastLocations = (ListView) findViewById(AppPreference
				.getResourceID("locationPickerLV", "id",
						this.getApplicationContext()));
		TextView lbl = (TextView) findViewById(AppPreference.getResourceID(
				"locationPickerLbl", "id", this.getApplicationContext()));
		if (lastLocations.size() > 0) {
			// Passing pickerType as the action makes a tap on a recent entry save it through the
			// matching preference method and close the picker.
			KeyValueAdapter adapter = new KeyValueAdapter(this,
					this.getApplicationContext(),
					pickerType,
					AppPreference.getResourceID("buttons_listitem", "layout",
							this.getApplicationContext()), lastLocations);
			lvLastLocations.setVisibility(View.VISIBLE);
			lbl.setVisibility(View.VISIBLE);
			lvLastLocations.setAdapter(adapter);
		} else {
			// With no history, both the list and its label are hidden.
			lvLastLocations.setVisibility(View.GONE);
			lbl.setVisibility(View.GONE);
		}

		Button btnMyLocation = (Button) findViewById(AppPreference
				.getResourceID("locationPickerUseCurrent", "id",
						this.getApplicationContext()));
		if (AppPreference.appSettings.hasGPS) {
			btnMyLocation.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Dialogs are built on the parent activity because this screen runs inside a
					// tab group. receivedLocation closes this dialog.
					progressDialog = new ProgressDialog(getParent());
					progressDialog
							.setMessage("Retrieving current location..");
					progressDialog.show();
					ComponentName locationServiceName = new ComponentName(
							getPackageName(), LocationService.class.getName());
					Intent lIntent = new Intent();
					lIntent.putExtra("fineLocation", true);
					startService(lIntent.setComponent(locationServiceName));
				}
			});
		} else {
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			btnMyLocation.setVisibility(View.INVISIBLE);
		}

		Button btnLoookup = (Button) findViewById(AppPreference.getResourceID(
				"locationPickerLookup", "id", this.getApplicationContext()));
		btnLoookup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Close the Keyboard
				InputMethodManager imm = 
						(InputMethodManager)getSystemService(
								LocationPicker.this.getApplicationContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtLocationName.getWindowToken(), 0);
				
				// A search starts only when there is text and no request is pending, so repeated
				// taps during a search are ignored.
				if (txtLocationName.getText().toString().length() > 0
						&& locationIntent == null) {
					serviceName = "searchLocations";
					locationIntent = new Intent(Intent.ACTION_SYNC, null,
							LocationPicker.this, APIService.class);
					locationIntent.putExtra("receiver", mReceiver);
					locationIntent.putExtra("command", "findLocations");
					locationIntent.putExtra("searchText",
							txtLocationName.getText().toString());
					startService(locationIntent);
				}
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(wt360Contansts.LOCATION_DATA_RECEIVED);
		// Only broadcasts from senders that hold this permission are delivered to the receiver.
		registerReceiver(locationReceiver, filter,
				wt360Contansts.LOCATION_SERVICE_PERMISSION, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any stale pending flag and reattaches the result receiver when the screen
		// returns.
		locationIntent = null;
		mReceiver.setReceiver(this);
	}

	@Override
	public void onPause() {
		mReceiver.setReceiver(null);
		locationIntent = null;
		// The result that would close it is dropped from here on; a search can start anew.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		locationIntent = null;

		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is ignored here.
			unregisterReceiver(locationReceiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

	private void showSearchResults(ArrayList<ParcelableLocations> pLocations) {
		// The adapter below shares this list, so it is cleared and refilled with only the latest
		// results.
		searchedLocations.clear();
		if (pLocations != null) {
			for (ParcelableLocations obj : pLocations) {
				searchedLocations.add(obj.getLocation());
			}
		}
		if (searchedLocations.size() > 0) {
			// A single hit is padded with six blank pairs, making seven rows. The click handler
			// ignores any row whose key is null or empty.
			if (searchedLocations.size() == 1) {
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
			}
			LocationListAdapter adapter = new LocationListAdapter(
					this.getApplicationContext(), AppPreference.getResourceID(
							"location_listitem", "layout",
							this.getApplicationContext()), searchedLocations);
			lvResults.setAdapter(adapter);
			lvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// Blank padding rows have no usable key and do nothing when tapped.
					if (searchedLocations.get(position).key != null
							&& searchedLocations.get(position).key.length() > 0) {
						// A main location goes to the service for decoding, and the finished
						// result closes the picker. An alert location is saved directly and the
						// picker closes at once.
						if (pickerType.equals("Location")) {
							serviceName = "decodeLocation";
							locationIntent = new Intent(Intent.ACTION_SYNC,
									null, LocationPicker.this,
									APIService.class);
							locationIntent.putExtra("receiver", mReceiver);
							locationIntent.putExtra("command", "decodeLocation");
							locationIntent.putExtra("locationID",
									searchedLocations.get(position).key);
							locationIntent.putExtra("locationName",
									searchedLocations.get(position).value);
							startService(locationIntent);
						} else {
							appPref.UpdateLastAlertLocations(
									searchedLocations.get(position).key,
									searchedLocations.get(position).value);
							finish();
						}
					}
				}
			});
			// Replaces the input form with the result list.
			frm.setVisibility(View.GONE);
			lst.setVisibility(View.VISIBLE);
		} else {
			// Shown when there are no results, including when the service sent no list.
			showError(res.getText(
					AppPreference.getResourceID("msgNoLocation", "string",
							this.getApplicationContext())).toString());
		}
	}

	private void showError(String errMsg) {
		AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
		alertDialog.setTitle("Alert!");
		alertDialog.setMessage(errMsg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// OK only closes the dialog.
				return;
			}
		});
		alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key-down is consumed, so onKeyUp alone acts on back.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Assumes the parent is a TabGroupActivity, which then handles back navigation within
			// the tab.
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.onBackPressed();
			return true;
		default:
			return super.onKeyUp(keyCode, event);

		}
	}

	@SuppressWarnings("deprecation")
	private void receivedLocation() {
		// The broadcast carries nothing that is used here; the result is read from the session,
		// where the location service stored it.
		locInfo = AppPreference.appSession.locInfo;
		if (locInfo.LocationServiceStatus != LocationInfo.ServiceStatus.AVAILABLE) {
			// Closes the "Retrieving current location" dialog that the button opened.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					getParent());
			String errMsg = "Can not detect location.";
			// With no network, the user can open Wi-Fi settings or send the app to the background.
			if (locInfo.LocationServiceStatus == LocationInfo.ServiceStatus.NoNetwork) {
				errMsg = "Network disabled!";
				alertDialog.setMessage(errMsg);
				alertDialog.setPositiveButton("Change Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent myIntent = new Intent(
										Settings.ACTION_WIFI_SETTINGS);
								myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								myContext.startActivity(myIntent);
							}

						});

				alertDialog.setNegativeButton("Exit",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								moveTaskToBack(true);
							}
						});
			} else {
				// For other failures, the Settings button opens the location source settings.
				errIntent = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
				if (locInfo.LocationServiceStatus == LocationInfo.ServiceStatus.Disabled)
					errMsg = "Not all location sources are enabled. Turn on location service in settings.";
				else
					errMsg = "Can not detect location.";

				alertDialog.setMessage(errMsg);
				alertDialog.setPositiveButton("Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent myIntent = new Intent(errIntent);
								startActivity(myIntent);
							}
						});
				// Falls back to the default location from app settings only when the session has
				// no location ID, then decodes it like a normal choice.
				alertDialog.setNegativeButton("Use Default",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								locInfo = new LocationInfo();
								if (AppPreference.appSession.locInfo.LocationID.length() <= 0) {
									AppPreference.appSession.locInfo.LocationID = AppPreference.appSettings.locationID;
									AppPreference.appSession.locInfo.LocationName = AppPreference.appSettings.locationName;
								}
								serviceName = "decodeLocation";
								locationIntent = new Intent(Intent.ACTION_SYNC,
										null, LocationPicker.this,
										APIService.class);
								locationIntent.putExtra("receiver", mReceiver);
								locationIntent.putExtra("command",
										"decodeLocation");
								locationIntent.putExtra("locationID",
										AppPreference.appSession.locInfo.LocationID);
								locationIntent.putExtra("locationName",
										AppPreference.appSession.locInfo.LocationName);
								startService(locationIntent);
							}
						});
			}
			alertDialog.show();
		} else {
			// On success, the coordinates are decoded. Because serviceName is "decodeLocation",
			// the finished result closes the picker.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			serviceName = "decodeLocation";
			locationIntent = new Intent(Intent.ACTION_SYNC, null,
					LocationPicker.this, APIService.class);
			// The update type is added only for the alert picker, so the service can tell which
			// location to update.
			if (pickerType.equals("AlertLocation"))
				locationIntent.putExtra("updateType", "AlertLocation");
			locationIntent.putExtra("receiver", mReceiver);
			locationIntent.putExtra("command", "decodeLatLon");
			locationIntent.putExtra("lat", locInfo.lat);
			locationIntent.putExtra("lon", locInfo.lon);
			startService(locationIntent);
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Result codes: 1 means the request started and a progress dialog is shown, 2 means it
		// finished, and 3 that it failed: the dialog is closed and the request state reset.
		switch (resultCode) {
		case wt360Contansts.API_STATUS_RUNNING:
			// Each request gets a new dialog. Its message depends on serviceName, and any other
			// name gets no message.
			progressDialog = new ProgressDialog(getParent());
			if (serviceName.equals("searchLocations")) {
				progressDialog.setMessage("Searching locations..");
			} else if (serviceName.equals("decodeLocation")) {
				progressDialog.setMessage("Getting location details..");
			}
			progressDialog.show();
			break;
		case wt360Contansts.API_STATUS_FINISHED:
			// The null check covers results that arrive when no dialog was created.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// Clearing this lets the search button start a new search.
			locationIntent = null;
			if (serviceName.equals("searchLocations")) {
				ArrayList<ParcelableLocations> pointsExtra = resultData
						.getParcelableArrayList("results");
				// The list may be null; showSearchResults treats that as no results.
				showSearchResults(pointsExtra);
			} else if (serviceName.equals("decodeLocation")) {
				// A finished decode means the location is stored, so the picker closes.
				finish();
			}
			serviceName = "";
			break;
		case wt360Contansts.API_STATUS_ERROR:
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			locationIntent = null;
			serviceName = "";
			break;
		}
	}
}
