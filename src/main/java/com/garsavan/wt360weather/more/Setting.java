/*
 * Settings screen shown inside a tab group: it loads stored preferences into its controls on every
 * resume and writes each change both through appPref.updateSetting and into the static
 * AppPreference.appSettings copy, so other screens see it at once. A lookup hands the typed text
 * to APIService with this activity's APIReceiver attached. Status codes come back through
 * onReceiveResult, which drives a progress dialog and then showSearchResults, swapping the input
 * form for a result list. Choosing a row saves that location, marks both forecasts for refresh,
 * clears the cache and swaps back to the form. onPause detaches the receiver, and onResume
 * attaches it again.
 */
package com.garsavan.wt360weather.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.c2dm.C2DMessaging;
import com.garsavan.services.APIReceiver;
import com.garsavan.services.APIService;
import com.garsavan.ui.LocationListAdapter;
import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;
import com.garsavan.wt360weather.xmlobjects.ParcelableLocations;

import java.util.ArrayList;
import java.util.List;

public class Setting extends Wt360BaseActivity implements APIReceiver.Receiver {

	private RadioGroup Units;
	private RadioGroup optDefaultLocation;
	private ToggleButton togglebutton;
	private TextView txLocation;
	private TextView settingVersionLbl;

	private RadioButton rbUS;
	private RadioButton rbBritish;
	private RadioButton useCurrent;
	private RadioButton useLast;

	/**
	 * frm holds the lookup form and lst the results list; exactly one is visible at a time,
	 * swapped by showSearchResults and by a row click.
	 */
	private RelativeLayout frm;
	private RelativeLayout lst;

	ListView lvResults;
	List<LocationInfo> locList;
	/**
	 * Rows behind the results adapter; cleared and refilled on each finished search and indexed by
	 * click position in the item listener.
	 */
	private List<KeyValuePair> searchedLocations = new ArrayList<KeyValuePair>();

	private TableRow settingPanel3;
	private TableRow settingPanel5;

	private APIReceiver mReceiver;
	private Resources res;
	private ProgressDialog progressDialog;

	/**
	 * Non-null while a lookup started here has not yet reported finished or failed, so the lookup
	 * button will not start another. onResume, onPause and a finished or failed result all reset
	 * it, so a lost result cannot block searching for good.
	 */
	private Intent locationIntent = null;

	/**
	 * This instance is used only for C2DMUpdate; registering and unregistering go through the
	 * static methods.
	 */
	private C2DMessaging c2DM;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		c2DM = new C2DMessaging();

		// Layouts and view ids are resolved by name at runtime through
		// AppPreference.getResourceID, so renaming a resource breaks the lookup without a compile
		// error.
		setContentView(AppPreference.getResourceID("setting", "layout",
				getApplicationContext()));

		mReceiver = new APIReceiver(new Handler());

		res = getResources();

		frm = (RelativeLayout) findViewById(AppPreference.getResourceID(
				"locationPickerInputForm", "id", getApplicationContext()));
		lst = (RelativeLayout) findViewById(AppPreference.getResourceID(
				"locationPickerResults", "id", getApplicationContext()));
		lvResults = (ListView) findViewById(AppPreference.getResourceID(
				"locationPickerResultsLV", "id", getApplicationContext()));

		// The screen always opens on the input form.
		frm.setVisibility(RelativeLayout.VISIBLE);
		lst.setVisibility(RelativeLayout.GONE);

		Units = (RadioGroup) findViewById(AppPreference.getResourceID(
				"settingUnit", "id", getApplicationContext()));
		optDefaultLocation = (RadioGroup) findViewById(AppPreference
				.getResourceID("settingDefaultLocation", "id",
						getApplicationContext()));
		togglebutton = (ToggleButton) findViewById(AppPreference
				.getResourceID("settingbtntogglebutton", "id",
						getApplicationContext()));
		txLocation = (TextView) findViewById(AppPreference.getResourceID(
				"settingtxtLocation", "id", getApplicationContext()));
		settingVersionLbl = (TextView) findViewById(AppPreference
				.getResourceID("settingVersionLbl", "id",
						getApplicationContext()));

		rbUS = (RadioButton) findViewById(AppPreference.getResourceID(
				"settingoptUS", "id", getApplicationContext()));
		rbBritish = (RadioButton) findViewById(AppPreference.getResourceID(
				"settingoptBritish", "id", getApplicationContext()));

		Units.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rbUS checked stores "british" and rbBritish checked stores "metric"; onResume
				// maps the stored value back the same way, so both places must change together.
				if (rbUS.isChecked()) {
					appPref.updateSetting("units", "british");
					AppPreference.appSettings.units = "british";
				} else if (rbBritish.isChecked()) {
					appPref.updateSetting("units", "metric");
					AppPreference.appSettings.units = "metric";
				}
			}
		});

		// useCurrent and useLast are looked up only on GPS devices, so any code touching them must
		// sit behind the same hasGPS check, as onResume does.
		if (AppPreference.appSettings.hasGPS) {

			useCurrent = (RadioButton) findViewById(AppPreference
					.getResourceID("settingoptuseCurrent", "id",
							getApplicationContext()));
			useLast = (RadioButton) findViewById(AppPreference.getResourceID(
					"settingoptuseLast", "id", getApplicationContext()));

			optDefaultLocation
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (useCurrent.isChecked()) {
								appPref.updateSetting("useCurrent", "Y");
								AppPreference.appSettings.useCurrent = "Y";
							} else if (useLast.isChecked()) {
								appPref.updateSetting("useCurrent", "N");
								AppPreference.appSettings.useCurrent = "N";
							}
						}
					});

		} else {
			settingPanel5 = (TableRow) findViewById(AppPreference
					.getResourceID("settingPanel5", "id",
							getApplicationContext()));
			// INVISIBLE rather than GONE keeps the row's space in the table layout.
			settingPanel5.setVisibility(TableRow.INVISIBLE);
		}

		if (AppPreference.appSettings.pushNotification) {

			togglebutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toggle has already flipped when the click listener runs, so checked
					// means alerts were just turned on.
					if (togglebutton.isChecked()) {
						appPref.updateSetting("severePush", "Y");
						AppPreference.appSettings.severePush = "Y";
						C2DMessaging.register(getApplicationContext(),
								"push-sender@mail.example");
					} else {
						appPref.updateSetting("severePush", "N");
						AppPreference.appSettings.severePush = "N";
						C2DMessaging
								.unregister(getApplicationContext());
					}
				}
			});

		} else {
			settingPanel3 = (TableRow) findViewById(AppPreference
					.getResourceID("settingPanel3", "id",
							getApplicationContext()));
			settingPanel3.setVisibility(TableRow.INVISIBLE);
		}

		Button btnLoookup = (Button) findViewById(AppPreference.getResourceID(
				"settingbtnlookup", "id", getApplicationContext()));
		btnLoookup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) Setting.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txLocation.getWindowToken(), 0);

				// Blank text starts nothing, and a non-null locationIntent means a search is still
				// running, so repeated taps do not send duplicate service calls.
				if (txLocation.getText().toString().length() > 0
						&& locationIntent == null) {
					locationIntent = new Intent("android.intent.action.SYNC",
							null, Setting.this, APIService.class);
					// The receiver travels in the intent so APIService can post status codes back
					// to onReceiveResult.
					locationIntent.putExtra("receiver", mReceiver);
					locationIntent.putExtra("command", "findLocations");
					locationIntent.putExtra("searchText",
							txLocation.getText().toString());
					startService(locationIntent);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clearing the flag and re-attaching the receiver lets a search start again after
		// returning to the screen.
		locationIntent = null;
		mReceiver.setReceiver(this);

		// Every control is refilled from AppPreference.appSettings, so values changed while paused
		// are shown.
		txLocation.setText(AppPreference.appSettings.locationName);

		if (AppPreference.appSettings.units.equals("british")) {
			rbUS.setChecked(true);
		} else {
			rbBritish.setChecked(true);
		}

		if (AppPreference.appSettings.hasGPS) {
			if (AppPreference.appSettings.useCurrent.equals("Y")) {
				useCurrent.setChecked(true);
			} else {
				useLast.setChecked(true);
			}
		}

		if (AppPreference.appSettings.pushNotification) {
			togglebutton.setChecked(AppPreference.appSettings.severePush
					.equals("Y"));
		}

		settingVersionLbl.setText(String.format("v %s",
				AppPreference.appSettings.appver));

	}

	@Override
	public void onPause() {
		mReceiver.setReceiver(null);
		locationIntent = null;
		// The result that would close it is dropped from here on; a search can start anew.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		locationIntent = null;
		super.onDestroy();
	}

	/**
	 * Turns the parcelled search results into list rows; a null list counts as empty and ends in
	 * the no-location alert instead of a list.
	 */
	private void showSearchResults(ArrayList<ParcelableLocations> pLocations) {
		searchedLocations.clear();

		if (pLocations != null) {
			for (ParcelableLocations obj : pLocations) {
				searchedLocations.add(obj.getLocation());
			}
		}

		if (searchedLocations.size() > 0) {
			// A single hit is padded with six default-constructed pairs, giving seven rows; clicks
			// act only on rows with a non-empty key.
			if (searchedLocations.size() == 1) {
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
				searchedLocations.add(new KeyValuePair());
			}

			LocationListAdapter adapter = new LocationListAdapter(
					getApplicationContext(), AppPreference.getResourceID(
							"location_listitem", "layout",
							getApplicationContext()), searchedLocations);

			lvResults.setAdapter(adapter);
			// Set the ListView listener
			lvResults
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							// A row whose key is empty ignores the click and the list stays open.
							if (searchedLocations.get(position).key.length() > 0) {
								frm.setVisibility(RelativeLayout.VISIBLE);
								lst.setVisibility(RelativeLayout.GONE);

								// The pick is stored both as the alert location and as the current
								// location before the caches are touched.
								appPref.UpdateLastAlertLocations(
										searchedLocations.get(position).key,
										searchedLocations.get(position).value);
								appPref.updateLocation(
										searchedLocations.get(position).key,
										searchedLocations.get(position).value,
										true);
								// Both forecast screens are told to reload and the cache is
								// cleared, so data for the previous location is not shown.
								AppPreference.appSession.refreshDailyForecast = true;
								AppPreference.appSession.refreshTenDayForecast = true;

								AppPreference.clearCache();

								txLocation.setText(searchedLocations
										.get(position).value);

								// Alert locations are sent again only when severe alerts are on,
								// so inside this branch the call always passes "reg".
								if (AppPreference.appSettings.severePush
										.equals("Y")) {
									// update the severe weather alert locations.
									c2DM.C2DMUpdate(
											getApplicationContext(),
											AppPreference.appSettings.severePush
													.equals("Y") ? "reg"
													: "unreg:");
								}
							}
						}
					});

			frm.setVisibility(RelativeLayout.GONE);
			lst.setVisibility(RelativeLayout.VISIBLE);
		} else {
			// No results shows an alert and leaves the input form in view.
			showError(res.getText(
					AppPreference.getResourceID("msgNoLocation", "string",
							getApplicationContext())).toString());
		}
	}

	/**
	 * The dialog is built on getParent(), the tab-group activity hosting this screen; the OK
	 * listener is empty because an AlertDialog button dismisses the dialog by itself.
	 */
	private void showError(String errMsg) {
		AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
		alertDialog.setTitle("Alert!");
		alertDialog.setMessage(errMsg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(AppPreference.getResourceID("settingmenu", "menu",
				getApplicationContext()), menu);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int menuID = AppPreference.getResourceID("menuexit", "id",
				getApplicationContext());
		// Exit finishes the hosting tab group; the method returns true for every item, so each
		// selection counts as handled.
		if (item.getItemId() == menuID) {
			TabGroupActivity parenActivity = (TabGroupActivity) getParent();
			parenActivity.finish();
		}

		return true;
	}
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Codes: 1 search started, 2 finished, 3 failed. Codes 2 and 3 close the dialog that code 1
		// showed, when it arrived.
		switch (resultCode) {
		// search started
		case wt360Contansts.API_STATUS_RUNNING:
			// A new dialog is made for each start and kept in progressDialog so a later finished
			// or failed code, or onPause, can dismiss it.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Searching locations..");
			progressDialog.show();
			break;

		// search finished
		case wt360Contansts.API_STATUS_FINISHED:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Clearing the in-flight flag lets the lookup button start another search.
			locationIntent = null;

			// A missing "results" list comes back as null and is shown as no locations found.
			ArrayList<ParcelableLocations> pointsExtra = resultData
					.getParcelableArrayList("results");

			showSearchResults(pointsExtra);
			break;
		// search failed
		case wt360Contansts.API_STATUS_ERROR:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A failed search only closes the dialog and re-enables searching; no message is
			// shown.
			locationIntent = null;

			break;
		default:
			break;
		}

	}

}
