/*
 * Shows the hourly forecast list held in AppPreference.hourlyForeCasts, and asks APIService for it
 * when that list is empty or another hour is chosen. Each request is an ACTION_SYNC intent
 * carrying mReceiver, which routes the service's status codes back to onReceiveResult while the
 * screen is resumed. hourlyIntent marks a request in flight and is cleared on pause, on destroy,
 * on resume and on a finished or failed result. The static offSet records the hour a request
 * started from, so HourlyDetail can repeat it. Tapping a row opens HourlyDetail inside the parent
 * TabGroupActivity, and back presses are handed to the parent HourlyGroup.
 */
package com.garsavan.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garsavan.services.APIReceiver;
import com.garsavan.services.APIService;
import com.garsavan.ui.common.HourlyGroup;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.xmlobjects.HourlyForecastInfo;

import java.util.List;

public class Hourly extends Wt360BaseActivity implements APIReceiver.Receiver {
  
	private ProgressDialog progressDialog;
  private Intent hourlyIntent = null;
  private APIReceiver mReceiver;
  /**
   * Hour offset of the page last requested, shared by all instances as a static; HourlyDetail
   * reads it when it has to fetch the list itself.
   */
  public static int offSet = 0;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(AppPreference.getResourceID("hourly", "layout", getApplicationContext()));
    
    // The receiver is created once here, but it is only given this activity as its target in
    // onResume and is detached in onPause, so results arriving while paused go nowhere.
    mReceiver = new APIReceiver(new Handler());
 
  }

  @Override
  protected void onDestroy() {
  	hourlyIntent = null;
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Clearing the marker lets a fetch start even if a request begun before the pause never
    // reported back.
    hourlyIntent = null;
    mReceiver.setReceiver(this);
    
    Button hourlyRefresh = (Button)findViewById(AppPreference.getResourceID("hourlyRefresh", "id", getApplicationContext()));
    hourlyRefresh.setText(Html.fromHtml("<b>" + AppPreference.appSession.locInfo.LocationName + " Hourly</b>" +
		"<br /><small>Tap here to refresh </small>"));

    // A cached list is drawn at once without a network call; only an empty one triggers a fetch
    // from offset 0, which also resets offSet to 0.
    if (AppPreference.hourlyForeCasts.size() > 0) {
    	UpdateListView();
    }
    else {
    	fetchWeatherData(0);
    }
  }
  
  @Override
  public void onPause() {
      mReceiver.setReceiver(null);
      hourlyIntent = null;
      // The result that would close it is dropped from here on; the next resume fetches anew.
      if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
      }
      super.onPause();
  }
  
  public void changeHour(View v) {

	  	// The tapped view's tag must hold an integer such as "3"; anything else throws
	  	// NumberFormatException. offSet is set here even when a request is pending and
	  	// fetchWeatherData starts nothing.
	  	offSet = Integer.parseInt(v.getTag().toString());
    fetchWeatherData(offSet);
  }

  private void fetchWeatherData( int offset) {

	  // Only one request at a time: while hourlyIntent is non-null, further calls do nothing.
	  if (hourlyIntent == null) {
		  // The static follows the page fetched, so HourlyDetail refetches the same one.
		  offSet = offset;
		  hourlyIntent = new Intent(Intent.ACTION_SYNC, null, this, APIService.class);
          hourlyIntent.putExtra("receiver", mReceiver);
          hourlyIntent.putExtra("command", "getHourlyForecats");  
		  hourlyIntent.putExtra("sessionDate", DateUtil.getCurrentHourString(offset));
		  startService(hourlyIntent);
	  
	  }
  }

  @Override
  public void onReceiveResult(int resultCode, Bundle resultData) {
              // Code 1 opens a progress dialog on the parent activity. Code 2 redraws the list and
              // closes that dialog. Code 3 closes it and clears the pending-request marker so a new
              // fetch can start.
              switch (resultCode) {
              case wt360Contansts.API_STATUS_RUNNING:
                  // The dialog is attached to the parent activity that hosts this screen in its
                  // tab group.
                  progressDialog = new ProgressDialog(getParent());
                  progressDialog.setMessage("Getting forecast..");
                  progressDialog.show();
                  break;
              case wt360Contansts.API_STATUS_FINISHED:
            	  // Redraws from whatever AppPreference.hourlyForeCasts holds now; the result
            	  // Bundle is not read.
            	  UpdateListView();
                  if (progressDialog != null && progressDialog.isShowing()) {
                         progressDialog.dismiss();
                  }
                  hourlyIntent = null;
                  break;
              case wt360Contansts.API_STATUS_ERROR:
                  if (progressDialog != null && progressDialog.isShowing()) {
                         progressDialog.dismiss();
                  }
                  hourlyIntent = null;
                  break;
              default:
                  break;
              }
  }


	public void UpdateListView()
	{   
		
		List<HourlyForecastInfo> hourlyForeCasts = AppPreference.hourlyForeCasts;
		
        if(hourlyForeCasts != null)
        {
            // set british units flag based on application settings
            for(int i = 0; i < hourlyForeCasts.size(); ++i)
                hourlyForeCasts.get(i).british = AppPreference.appSettings.units.equalsIgnoreCase("british");

            // A new adapter is built on every redraw, so the ListView shows the list's current
            // contents and unit flags.
            HoulryarrayAdapter adapter = new HoulryarrayAdapter(getApplicationContext(), AppPreference.getResourceID("hourly_listitem", "layout", getApplicationContext()), hourlyForeCasts);
            ListView lv = (ListView)findViewById(AppPreference.getResourceID("hourlyForeCastLV", "id", getApplicationContext()));
            lv.setAdapter(adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    HourlyForecastInfo rowObject = (HourlyForecastInfo)parent.getItemAtPosition(position);
                    // Rows whose cloudString reads "Available Soon", in any letter case, open
                    // nothing.
                    if(!rowObject.cloudString.equalsIgnoreCase("Available Soon")) {
                    	
                        Intent hourlyDetail = new Intent(getParent(), HourlyDetail.class);
                        // The row position becomes HourlyDetail's starting index into the same
                        // shared list.
                        hourlyDetail.putExtra("offset", position);
                        ((TabGroupActivity) getParent()).startChildActivity("HourlyDetailActivity", hourlyDetail);
                    }
                }
            });
        }
	}
  
  //Opens the location picker
  public void launchLookup(View v){
	  
	  	Intent locationPicker = new Intent(getParent(), LocationPicker.class);
	    locationPicker.putExtra("pickerType", "Location");
	    ((TabGroupActivity) getParent()).startChildActivity("LocationPicker", locationPicker);
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Consuming the key on key down keeps the default back handling from acting; onKeyUp does
      // the real work.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
          return true;
      } else
          return super.onKeyDown(keyCode, event);
  }
  

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
          // The cast requires the parent to be an HourlyGroup; any other parent throws
          // ClassCastException. The group's onBackPressed decides where back goes.
          HourlyGroup parentActivity = (HourlyGroup)getParent();
          parentActivity.onBackPressed();
          return true;
      } else      
          return super.onKeyUp(keyCode, event);
  }

}
