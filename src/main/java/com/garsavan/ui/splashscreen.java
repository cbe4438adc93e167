/*
 * Startup screen that settles on a location and then opens Wt360weather. When online, onResume
 * refreshes settings, updates C2DM registration, registers broadcast receivers and calls
 * getLocation, which shows progress and runs GetSettingsTask. If the current location is wanted,
 * LocationService is started and its broadcast leads to receivedLocation, which sends coordinates
 * to APIService; otherwise a saved location ID goes straight to APIService. APIService reports
 * through mReceiver to onReceiveResult, which on success may ask about severe-weather alerts and
 * then calls launchTabs.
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
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.c2dm.C2DMessaging;
import com.garsavan.services.APIReceiver;
import com.garsavan.services.APIService;
import com.garsavan.services.LocationService;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;
import com.garsavan.wt360weather.xmlobjects.LocationParser;
import com.garsavan.wt360weather.xmlobjects.MaximumDateInfo;

import java.util.ArrayList;
import java.util.List;

public class splashscreen extends Wt360BaseActivity implements APIReceiver.Receiver{
	LocationParser locParser = new LocationParser();
	MaximumDateInfo maxDateInfo = new MaximumDateInfo();
	MaximumDateInfo.MaximumDateObject maxDateObject;
	/**
	 * Instance field, separate from the base class's static appPref of the same name; assigned in
	 * onResume.
	 */
	AppPreference appPref;
	LocationInfo locInfo;
	String sessionDate="";
	List<LocationInfo> locList;
	/**
	 * Passed inside each APIService intent; its target is set to this activity in onResume and
	 * cleared in onPause.
	 */
	private APIReceiver mReceiver;
	private ProgressDialog progressDialog;

	/**
	 * The pending APIService request; cleared when a request finishes or errors and on each resume
	 * and pause.
	 */
	private Intent locationIntent = null;
	String errMessage;
	String errIntent;
	private Intent intent = null;
	/**
	 * Reloaded from "firstLaunch" in WT360_PREF on each resume; onDestroy stores false, so the
	 * alerts question is asked only until the first splash screen is destroyed.
	 */
	private boolean firstLaunch = true;
	
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			receivedLocation();
		}
	};
	
	private BroadcastReceiver forecastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
		}
	};
	    
	@Override
    protected void onResume(){
        super.onResume();
        locationIntent = null;
        // Set before any request is started later in this method, so the first result already has
        // a target.
        mReceiver.setReceiver(this);
        
		//Check if its first Launch, so that the update severe reports dialog will be shown to users
		SharedPreferences mainPrefs = getSharedPreferences("WT360_PREF", MODE_PRIVATE);
		firstLaunch = mainPrefs.getBoolean("firstLaunch", true);

        if(hasNetwork){
        	appPref = (AppPreference)this.getApplication();
        	appPref.UpdateMapTypeInfo("new","Please select below","Am","The Americas");
        	appPref.Refresh();
            // C2DM is touched only when a google ID is stored; severePush "Y" sends "reg", any
            // other value sends "unreg:".
            if(AppPreference.appSettings.googleID.length() > 0){
	            C2DMessaging c2DM = new C2DMessaging();
	            c2DM.C2DMUpdate(getApplicationContext(),AppPreference.appSettings.severePush.equals("Y") ? "reg" : "unreg:");
            }
            IntentFilter f = new IntentFilter();
			f.addAction(wt360Contansts.LOCATION_DATA_RECEIVED);
            // Only broadcasts from senders holding the given permission reach these receivers.
            registerReceiver(locationReceiver,f,wt360Contansts.LOCATION_SERVICE_PERMISSION,null);
		    	
			IntentFilter fc = new IntentFilter();
			fc.addAction(wt360Contansts.FORECAST_DATA_RECEIVED);
            registerReceiver(forecastReceiver,fc,wt360Contansts.FORECAST_SERVICE_PERMISSION,null);
		    	
            getLocation();

        }
    }
      
    @Override
    public void onPause() {
    		mReceiver.setReceiver(null);
    		locationIntent = null;
    	    super.onPause();

    }
  

	@Override
	public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        setContentView(AppPreference.getResourceID("splash", "layout", getApplicationContext())); 
	        mReceiver = new APIReceiver(new Handler());
	}
	    
	@Override
	public void onDestroy() {
			locationIntent = null;
			//Save that users have launched the app for the first time
	    	SharedPreferences settings = getSharedPreferences("WT360_PREF",MODE_PRIVATE); 
			SharedPreferences.Editor editor = settings.edit(); 
			editor.putBoolean("firstLaunch", false);
			editor.commit();
	    	
	    	// unregisterReceiver throws IllegalArgumentException for a receiver that was never
	    	// registered, for example after an offline onResume; catching it lets onDestroy reach
	    	// super.
	    	try{
	    		unregisterReceiver(locationReceiver);
	    		unregisterReceiver(forecastReceiver);
	    	}catch(IllegalArgumentException e){
	    		
	    	}
	    	
	    	super.onDestroy();
	}
	
	public void getLocation(){
  		// This dialog is reused by GetSettingsTask and onReceiveResult, which change its message
  		// instead of creating new ones.
  		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait..");
		progressDialog.show();
    	// doInBackground is empty; the task's onPostExecute runs on the UI thread to choose how
    	// the location is found.
    	new GetSettingsTask().execute();
    	
   }
	
	private void receivedLocation(){
		locInfo = AppPreference.appSession.locInfo;
		
		// A usable fix is sent to APIService as lat/lon with command "decodeLatLon"; any other
		// status closes the progress dialog and shows an alert chosen by status.
		if(locInfo.LocationServiceStatus == LocationInfo.ServiceStatus.AVAILABLE){
			
			locationIntent = new Intent(Intent.ACTION_SYNC, null, this, APIService.class);
			locationIntent.putExtra("receiver", mReceiver);
			
			locationIntent.putExtra("command", "decodeLatLon");
			locationIntent.putExtra("lat", locInfo.lat);
			locationIntent.putExtra("lon", locInfo.lon);
			
			startService(locationIntent);
		}else {
			
			if(progressDialog.isShowing()){progressDialog.dismiss();}
			
	   		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			
			// NoNetwork offers Wi-Fi settings or moving the task to the background; other statuses
			// point to location source settings.
			if(locInfo.LocationServiceStatus == LocationInfo.ServiceStatus.NoNetwork){
				
			    errMessage = "Network disabled!";
			    
			    alertDialog.setMessage(errMessage);
			       
			    alertDialog.setPositiveButton("Change Settings", new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
			    		dialog.dismiss(); 
			    		Intent myIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			    		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    		myContext.startActivity(myIntent);
			    	}
			    });
			    alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			       	public void onClick(DialogInterface dialog, int which) {
			       		dialog.dismiss();
			       		moveTaskToBack(true);
			       	}
			    });
			}else {
				// Kept in a field so the click listener can read it when the button is pressed.
				errIntent = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
				
				if(locInfo.LocationServiceStatus == LocationInfo.ServiceStatus.Disabled){
					errMessage = "Not all location sources are enabled. Turn on location service in settings.";
				}else{
					errMessage="Can not detect location.";
				}
				
		   		alertDialog.setMessage(errMessage);
		   		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
		   			
		   			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			    Intent myIntent = new Intent(errIntent);
	    			    startActivity(myIntent); 
	    			}
	    		});
		   		alertDialog.setNegativeButton("Use Default", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    				
	    				locInfo = new LocationInfo();
	    				
	    				// Saved default ID and name are copied in only when the session has no
	    				// location ID; that location is then decoded through APIService with
	    				// "decodeLocation".
	    				if(AppPreference.appSession.locInfo.LocationID.length() <= 0){
	    					AppPreference.appSession.locInfo.LocationID = AppPreference.appSettings.locationID;
	    			  		AppPreference.appSession.locInfo.LocationName = AppPreference.appSettings.locationName;
	    				}
	    				
	    				locInfo = AppPreference.appSession.locInfo;
	    				
	    				locationIntent = new Intent(Intent.ACTION_SYNC, null, splashscreen.this, APIService.class);
	    				locationIntent.putExtra("receiver", mReceiver);
	    				
	    				locationIntent.putExtra("command", "decodeLocation");
	    				locationIntent.putExtra("locationID", AppPreference.appSession.locInfo.LocationID);
	    				locationIntent.putExtra("locationName", AppPreference.appSession.locInfo.LocationName);
	    				
	    				startService(locationIntent);
	    			}
	    		});
			}
			
			alertDialog.show();
		}
	}
	
	
	public class GetSettingsTask extends AsyncTask<Void, Integer, Void>{
				
		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Retrieving location..");
		}
		
		@Override
	    protected void onPostExecute(Void result){
			
				// "Y" starts LocationService for a fine fix; its answer arrives as a
				// LOCATION_DATA_RECEIVED broadcast handled by receivedLocation.
				if(AppPreference.appSettings.useCurrent.equals("Y")){
					ComponentName locationServiceName = new ComponentName(getPackageName(),LocationService.class.getName());
					Intent lIntent = new Intent();
					//Request a fine (not coarse) location fix
					lIntent.putExtra("fineLocation",true);
					startService( lIntent.setComponent(locationServiceName));
				}else{
					locInfo = new LocationInfo();
					//Navigate to last viewed Location
					List<KeyValuePair> lastLocations = new ArrayList<KeyValuePair>();
					lastLocations = appPref.getLastUsedLocations();
					// Entry 0 supplies the ID (key) and name (value); with an empty list the saved
					// default location is used.
					if(lastLocations.size() > 0 ){
						locInfo.LocationID = lastLocations.get(0).key;
						locInfo.LocationName = lastLocations.get(0).value;
					}else{
						locInfo.LocationID = AppPreference.appSettings.locationID;
						locInfo.LocationName = AppPreference.appSettings.locationName;
					}
					locationIntent = new Intent(Intent.ACTION_SYNC, null, splashscreen.this, APIService.class);
					locationIntent.putExtra("receiver", mReceiver);
					locationIntent.putExtra("command", "decodeLocation");
					locationIntent.putExtra("locationID", locInfo.LocationID);
					locationIntent.putExtra("locationName", locInfo.LocationName);
					startService(locationIntent);
					
				}
			}
	}
	
	/**
	 * The flag is stored before starting the tabs because Wt360BaseActivity.onResume reads it to
	 * jump to tab 4; finish removes the splash from the back stack.
	 */
	public void launchTabs(boolean firstLaunchSetting){
		intent = new Intent(this.getApplication(),Wt360weather.class);
		AppPreference.appSettings.firstLaunchSetting = firstLaunchSetting;
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// RUNNING shows progress again; FINISHED closes it and launches the tabs, first asking
		// about alerts when firstLaunch and hasGPS are both true, with the answer passed as
		// firstLaunchSetting; ERROR only clears locationIntent.
		switch (resultCode) {
	        case wt360Contansts.API_STATUS_RUNNING:
	            progressDialog.setMessage("Getting location details..");
	            progressDialog.show();
	        	break;
	        case wt360Contansts.API_STATUS_FINISHED:
	        	if(progressDialog.isShowing()){progressDialog.dismiss();}
	        	
	        	locationIntent = null;
			    
				if(firstLaunch && AppPreference.appSettings.hasGPS){
					errMessage = "Do you want to turn severe weather alerts notifications on?";			
					alertDialog.setMessage(errMessage);
					alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							launchTabs(true);
						}
					});
				       
					alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							launchTabs(false);
						}
					});
					alertDialog.show();
				}else{
					launchTabs(false);
				}
				
	        	break;
	        case wt360Contansts.API_STATUS_ERROR:
	        	locationIntent = null;
	        	break;
	        default:
	        	break;
	    }
		
		
	}
 };
