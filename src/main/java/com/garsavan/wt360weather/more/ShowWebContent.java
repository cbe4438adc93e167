/*
 * Web page screen inside a tab group whose content depends on the "appURL" intent extra: the
 * interactive-map value loads the map page with the saved overlay type and adds a layer-picker
 * dialog, while two other values load fixed pages. The page opens the picker by navigating to a
 * URL containing "app:showlayerselect", which the WebViewClient intercepts. Picking a row calls
 * the page's loadOverlay script with an overlay code and stores a matching type key in
 * interactiveMapType. MapListAdapter uses that key to tick the chosen row, and onPause saves it to
 * shared preferences for the next onResume.
 */
package com.garsavan.wt360weather.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.map.Map;

import java.util.ArrayList;

public class ShowWebContent extends Wt360BaseActivity{
	private WebView myWebView;
	private Dialog dialog;
	/**
	 * Current overlay type key, read from and saved to the WT360_PREF preferences and matched
	 * against aCurrent or aForecast to tick a row.
	 */
	private String interactiveMapType = "";
	private String interactiveMapZoom = "6";
	/**
	 * Type keys in the same order as the rows of the current and forecast lists; a key's index is
	 * the row that gets the tick.
	 */
	private ArrayList<String> aCurrent;
	private ArrayList<String> aForecast;
	String[] textCurrent;
	String[] textForecast;
	MapListAdapter adapterCurrent;
	MapListAdapter adapterForecast;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(AppPreference.getResourceID("wt360webview", "layout",
				getApplicationContext()));

		getWindow().setBackgroundDrawableResource(
				appPref.GetBackGroundResource());

		myWebView = (WebView) findViewById(AppPreference.getResourceID(
				"webview", "id", getApplicationContext()));

		WebViewClient yourWebClient = new WebViewClient() {
			// Override page so it's load on my view only
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Matching ignores case; true stops the WebView from navigating, while false lets
				// it load any other URL itself. Adapters and dialog exist only after onResume took
				// the interactive branch, and the adapters are refreshed so the ticks match the
				// latest pick.
				if ((url.toLowerCase().contains("app:showlayerselect"))) {
					adapterCurrent.notifyDataSetChanged();
					adapterForecast.notifyDataSetChanged();
					dialog.show();
					return true;
				}
				return false;
			}
		};

		WebSettings webSettings = myWebView.getSettings();
		// JavaScript is needed by the page and by the javascript: overlay calls made in
		// loadMapType.
		webSettings.setJavaScriptEnabled(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setWebViewClient(yourWebClient);

		aCurrent = new ArrayList<String>();
		aCurrent.add(0, "radar");
		aCurrent.add(1, "lightning");
		aCurrent.add(2, "satellite_ir");
		aCurrent.add(3, "watchwarn");
		aCurrent.add(4, "earthquake");

		aForecast = new ArrayList<String>();
		aForecast.add(0, "max_temp");
		aForecast.add(1, "min_temp");
		aForecast.add(2, "prcp");
		aForecast.add(3, "uv_index");
		aForecast.add(4, "fsun");
		aForecast.add(5, "wspd");
		aForecast.add(6, "waveheight");
		aForecast.add(7, "sst");
		aForecast.add(8, "max_rh");
		aForecast.add(9, "min_rh");

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The extras must not be null, since every branch below reads "appURL" from them.
		Bundle extras = getIntent().getExtras();

		Button btnGlobes = (Button) findViewById(AppPreference.getResourceID(
				"btnGlobes", "id", getApplicationContext()));
		

		SharedPreferences interactivePrefs = getSharedPreferences(
				"WT360_PREF", 0);
		// With nothing saved the type is empty, which matches no key, so no row is ticked.
		interactiveMapType = interactivePrefs.getString(
				"interactiveMapType", "");

		if ("IntractiveURL".equals(extras.getString("appURL"))) {

			btnGlobes.setVisibility(Button.VISIBLE);
			// setup the dialog; one still open from before the pause is closed first
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// The dialog is rebuilt on every resume with fresh adapters over the string-array
			// resources.
			dialog = new Dialog(getParent());
			dialog.setContentView(AppPreference.getResourceID(
					"interactivemaptype", "layout", getApplicationContext()));

			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			dialog.setCancelable(true);
			// Button Clicks
			Button btnMapTypeCancel = (Button) dialog
					.findViewById(AppPreference.getResourceID(
							"btnMapTypeCancel", "id", getApplicationContext()));

			btnMapTypeCancel.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {				
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}			
			});

			ListView lvCurrent = (ListView) dialog.findViewById(AppPreference
					.getResourceID("listCurrent", "id",
							getApplicationContext()));

			// Initialize the list with the string array resource
			textCurrent = getResources().getStringArray(
					AppPreference.getResourceID("interactiveMapCurrent",
							"array", getApplicationContext()));

			// Create the adapter that will return a view for each item in the
			// set
			adapterCurrent = new MapListAdapter(this,
					android.R.layout.simple_list_item_2, textCurrent);
			// Attach it to the list
			lvCurrent.setAdapter(adapterCurrent);

			lvCurrent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// Row 0 runs loadOverlay('WWXRADAR'). loadMapType sets the type to that code,
					// and the next line replaces it with the key "radar", index 0 in aCurrent, so
					// that row is ticked next time.
					switch (pos) {
					case 0: {
						loadMapType("WWXRADAR");
						interactiveMapType = "radar";
						break;
					}
					case 1: {
						loadMapType("Lightning");
						interactiveMapType = "lightning";
						break;
					}
					case 2: {
						loadMapType("SAT_IR");
						interactiveMapType = "satellite_ir";
						break;
					}
					case 3: {
						loadMapType("WATCHWARN");
						interactiveMapType = "watchwarn";
						break;
					}
					case 4: {
						loadMapType("EARTHQUAKE");
						interactiveMapType = "earthquake";
						break;
					}
					default: {
						break;
					}
					}
					dialog.dismiss();
				}

			});

			ListView lvForecast = (ListView) dialog.findViewById(AppPreference
					.getResourceID("listForecast", "id",
							getApplicationContext()));

			// Initialize the list with the string array resource
			textForecast = getResources().getStringArray(
					AppPreference.getResourceID("interactiveMapForecast",
							"array", getApplicationContext()));

			// Create the adapter that will return a view for each item in the
			// set
			adapterForecast = new MapListAdapter(this,
					android.R.layout.simple_list_item_2, textForecast);
			// Attach it to the list
			lvForecast.setAdapter(adapterForecast);
			lvForecast.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// Forecast rows follow the same pattern: row 2 runs loadOverlay('PCPF') and
					// stores "prcp", index 2 in aForecast.
					switch (pos) {
					case 0: {
						loadMapType("TMXF");
						interactiveMapType = "max_temp";
						break;
					}
					case 1: {
						loadMapType("TMNF");
						interactiveMapType = "min_temp";
						break;
					}
					case 2: {
						loadMapType("PCPF");
						interactiveMapType = "prcp";
						break;
					}
					case 3: {
						loadMapType("UVIN");
						interactiveMapType = "uv_index";
						break;

					}
					case 4: {
						loadMapType("FSUN");
						interactiveMapType = "fsun";
						break;
					}
					case 5: {
						loadMapType("SPED24");
						interactiveMapType = "wspd";
						break;
					}
					case 6: {
						loadMapType("WAVES");
						interactiveMapType = "waveheight";
						break;
					}
					case 7: {
						loadMapType("SST");
						interactiveMapType = "sst";
						break;
					}
					case 8: {
						loadMapType("RHMX24");
						interactiveMapType = "max_rh";
						break;
					}
					case 9: {
						loadMapType("RHMN24");
						interactiveMapType = "min_rh";
						break;
					}
					default: {
						break;
					}
					}
					dialog.dismiss();
				}				
			});

			// The saved type is sent as the v parameter together with the app id, the app version
			// and the session's location id.
			myWebView.loadUrl(String.format(
					"%s&appID=%s&appVer=%s&v=%s&lid=%s",
					"https://api.weather.example/Ajax/mobileData?appMod=imap",
					AppPreference.appSettings.appid,
					AppPreference.appSettings.appver, interactiveMapType,
					AppPreference.appSession.locInfo.LocationID));

		} else {
			btnGlobes.setVisibility(Button.INVISIBLE);
		}

		// The fixed pages are checked after the interactive branch; any other appURL loads nothing
		// and only hides the globes button.
		if ("Wt360Web".equals(extras.getString("appURL"))) {
			myWebView.loadUrl("https://www.weather.example");
		}

		if ("Wt360Blog".equals(extras.getString("appURL"))) {
			myWebView.loadUrl("https://www.weather.example/Blog/");
		}

	}

	public void onPause() {
		SharedPreferences settings = getSharedPreferences("WT360_PREF", 0);
		SharedPreferences.Editor editor = settings.edit();

		// commit writes synchronously, so the type is stored before the screen goes away and the
		// next onResume reads it back.
		editor.putString("interactiveMapType", interactiveMapType);
		// Commit the edits!
		editor.commit();
		super.onPause();
	}

	public void showGlobes(View v) {
		// Map starts as a child of the hosting TabGroupActivity under the id "Map".
		Intent mapView = new Intent(getParent(), Map.class);
		((TabGroupActivity) getParent()).startChildActivity("Map", mapView);
	}

	/**
	 * Passes the overlay code to the page's loadOverlay function; the list handlers then overwrite
	 * interactiveMapType with the type key.
	 */
	public void loadMapType(String maptype) {
		interactiveMapType = maptype;
		myWebView.loadUrl("javascript:loadOverlay('" + maptype + "')");
	}

	/**
	 * Builds row views for both picker lists, with a tick on the row matching interactiveMapType.
	 */
	class MapListAdapter extends ArrayAdapter {
		public String[] listItems;
		private LayoutInflater mInflater;

		public MapListAdapter(Context context, int textViewResourceId,
				String[] items) {
			super(context, textViewResourceId, items);
			listItems = items;
			mInflater = LayoutInflater.from(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused; the tick is reset to invisible each time so a reused row
			// does not keep an old tick.
			if (v == null) {
				v = mInflater.inflate(AppPreference.getResourceID(
						"maplist_listitem", "layout",
						getApplicationContext()), null);

			}

			// Get the item TextView from the maplist_listitem.xml
			TextView label = (TextView) v.findViewById(AppPreference
					.getResourceID("maplistlabel", "id",
							getApplicationContext()));
			label.setText(listItems[position]);

			ImageView imgChecked = (ImageView) v.findViewById(AppPreference
					.getResourceID("maplist_checked", "id",
							getApplicationContext()));

			imgChecked.setVisibility(ImageView.INVISIBLE);

			// A five-item array is taken to be the current list and any other length the forecast
			// list, so the array resources must keep those sizes. With "prcp" saved, aForecast
			// gives index 2, so the third forecast row is ticked and no current row is.
			if (listItems.length == 5) {
				if (aCurrent.indexOf(interactiveMapType) == position) {
					imgChecked.setVisibility(ImageView.VISIBLE);
				}
			} else {
				if (aForecast.indexOf(interactiveMapType) == position) {
					imgChecked.setVisibility(ImageView.VISIBLE);
				}
			}

			return v;
		}
	}
}
