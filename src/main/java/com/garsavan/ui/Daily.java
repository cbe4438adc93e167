/*
 * Lets the user choose a forecast date with a seek bar and a location, then opens the daily
 * forecast screen, while showing one of the cached hourly forecasts with arrows to step between
 * them. onResume fills the controls from the shared AppPreference session. When network is
 * present, it either draws AppPreference.hourlyForeCasts at once or, when that list is empty,
 * starts APIService and leaves drawing to onReceiveResult. The date, location and go buttons all
 * open child screens through the hosting TabGroupActivity, so the activity only works inside one.
 * Session fields, the forecast cache and refresh flags are static AppPreference state shared with
 * other screens.
 */
package com.garsavan.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garsavan.services.APIReceiver;
import com.garsavan.services.APIService;
import com.garsavan.services.LocationService;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.xmlobjects.HourlyForecastInfo;
import com.garsavan.wt360weather.xmlobjects.LocationInfo;
import com.garsavan.wt360weather.xmlobjects.LocationParser;
import com.garsavan.wt360weather.xmlobjects.MaximumDateInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Daily extends Wt360BaseActivity implements APIReceiver.Receiver{

	
	/**
	 * Base date for the seek bar, whose progress is a day offset added to this; setControlValues
	 * resets it to the current moment, so the offset counts from today.
	 */
	private Date currDate = new Date();
	/**
	 * Date picked with the seek bar; the go button stores it as the new session date.
	 */
	private Date newDate = new Date();
	
	String errIntent;
	String errMessage;
	LocationService lService;
	LocationInfo locInfo;
	LocationParser locParser;
	List<LocationInfo> locList;
	MaximumDateInfo maxDateInfo;
	MaximumDateInfo.MaximumDateObject maxDateObject;
	
	private HourlyForecastInfo fObject = new HourlyForecastInfo();
	
	
	private ProgressDialog progressDialog;
	
	private APIReceiver mReceiver;
	/**
	 * Marks a forecast request as in flight, so a non-null value stops fetchWeatherData from
	 * starting a second one; cleared on resume, pause, destroy and when a result ends the request.
	 */
	private Intent hourlyIntent = null;
	
	/**
	 * Index into AppPreference.hourlyForeCasts of the forecast on screen; max bounds swipeHour,
	 * and prev/next decide whether the arrows show.
	 */
	private int pos = 0;
	private int max = 3;
	private boolean prev = false, next = true;
	private Button go, currentLoc;
	private Button btnDatePick;
	private SeekBar seekBar;
	String sessionDate="";
	AppPreference appPref;
	
	public Daily(){
		locParser = new LocationParser();
		maxDateInfo = new MaximumDateInfo();
	}
	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Results from APIService come back through this receiver, which points at this activity
		// only between onResume and onPause.
		mReceiver = new APIReceiver(new Handler());
		
		setContentView(AppPreference.getResourceID("daily", "layout", getApplicationContext()));
		
		appPref = ((AppPreference)getApplication());
		
		go=(Button)findViewById(AppPreference.getResourceID("dailyBtnGO", "id", getApplicationContext()));
        go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Persists the session's current location before the date is saved.
				Wt360BaseActivity.appPref.updateLocation(AppPreference.appSession.locInfo.LocationID, AppPreference.appSession.locInfo.LocationName, true);
				String simpleDate = DateUtil.getAPIDateString(newDate); 
				// Both forecast screens are flagged to reload and the cache is cleared, so the new
				// date and location are fetched instead of served from old data.
				AppPreference.appSession.refreshDailyForecast = true;
				AppPreference.appSession.refreshTenDayForecast = true;			
				AppPreference.clearCache();
							
				// The button's text is saved as the display form of the date; the seek bar
				// listener keeps it in step with newDate.
				Daily.this.appPref.updateSessionDate(simpleDate, btnDatePick.getText().toString(), true);
				
		        // Opened through the parent so it appears inside the tab; the cast fails if this
		        // activity is not hosted by a TabGroupActivity.
		        Intent dailyForecast = new Intent(Daily.this.getParent(), Dailyforecast.class);
		        ((TabGroupActivity)Daily.this.getParent()).startChildActivity("DailyForeCastActivity", dailyForecast);
			}
		});
        
        btnDatePick = (Button)findViewById(AppPreference.getResourceID("dailyDatePicker", "id", getApplicationContext()));
        btnDatePick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent dailyDatePicker = new Intent(Daily.this.getParent(), DailyDatePicker.class);
		        ((TabGroupActivity)Daily.this.getParent()).startChildActivity("DailyPicker", dailyDatePicker);
			}
		});
        
        currentLoc = (Button)findViewById(AppPreference.getResourceID("Current", "id", getApplicationContext()));
        currentLoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent locationPicker = new Intent(Daily.this.getParent(), LocationPicker.class);
		        locationPicker.putExtra("pickerType", "Location");
		        ((TabGroupActivity)Daily.this.getParent()).startChildActivity("LocationPicker", locationPicker);
			}
		});
        
        // 3 dips in pixels, e.g. 4 at a display density of 1.5, used as the thumb offset.
        int pixelOfSet = convertDipToPixels(3);
        seekBar = (SeekBar)findViewById(AppPreference.getResourceID("dailySeekBar", "id", getApplicationContext()));
        seekBar.setThumbOffset(pixelOfSet);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each move recomputes from currDate, not from the previous newDate, e.g. progress
				// 2 gives currDate plus 2 days.
				newDate = DateUtil.addDays(currDate, progress);
				btnDatePick.setText(DateUtil.getDisplayDateString(newDate));
			}
        	
        });
        
      
	}
	

	@Override
	protected void onDestroy() {
		hourlyIntent = null;
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// A request started before a pause has lost its receiver, so the marker is reset to let
		// fetchWeatherData start a fresh one.
		hourlyIntent = null;
		
		mReceiver.setReceiver(this);
		
		setControlValues();
		// Without network nothing is drawn or fetched; only the date and location controls are
		// filled.
		if (hasNetwork){
			appPref = ((AppPreference)getApplication());
			this.myContext = this.getApplicationContext(); 
			setControlValues();
			
			// Cached forecasts are shown without a request; an empty cache starts one, and the
			// screen is drawn later in onReceiveResult.
			if (AppPreference.hourlyForeCasts.size() > 0){
				UpdateUI();
			}else
			{
				fetchWeatherData();
			}
		}
	}

	@Override
	public void onPause(){
		mReceiver.setReceiver(null);
		hourlyIntent = null;
		// The result that would close it is dropped from here on; the next resume fetches anew.
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}

		super.onPause();
	}
	
	private void fetchWeatherData(){
		
		// Only one request at a time: the intent stays set until a result ends it or the activity
		// pauses.
		if (hourlyIntent == null){
			hourlyIntent = new Intent(Intent.ACTION_SYNC, null, this,
					APIService.class);
			hourlyIntent.putExtra("receiver", mReceiver);
			hourlyIntent.putExtra("command", "getHourlyForecats");
			// The request is keyed to DateUtil.getCurrentHourString(0), not to the session date
			// held in appSession.
			hourlyIntent.putExtra("sessionDate", DateUtil.getCurrentHourString(0));
			startService(hourlyIntent);
		}
	}
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Result codes: 1 starts the progress dialog, 2 renders the cached forecasts and dismisses
		// it, 3 dismisses it and clears the in-flight marker.
		switch (resultCode) {
		case wt360Contansts.API_STATUS_RUNNING: {
			// The dialog uses the parent activity as its context; onPause dismisses it if no
			// result arrives first.
			progressDialog = new ProgressDialog(Daily.this.getParent());
			progressDialog.setMessage("Getting forecast..");
			progressDialog.show();
			break;
		}
		case wt360Contansts.API_STATUS_FINISHED: {
			if (AppPreference.hourlyForeCasts != null){
				// Arrow flags are derived from pos before drawing, e.g. pos 0 with max 3 hides
				// prev and shows next.
				prev = pos != 0;
				next = pos != max-1;
				
				UpdateUI();
			}
			
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();//dismiss the progress dialog
			}
			hourlyIntent = null;
			break;
		}
		case wt360Contansts.API_STATUS_ERROR: {
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			hourlyIntent = null;
			break;
		}
		}		
	}	
	
	private void UpdateUI(){
		// pos must be a valid index into the cached list; the units setting decides whether
		// Fahrenheit or Celsius fields are shown.
		fObject = AppPreference.hourlyForeCasts.get(pos);
		fObject.british = AppPreference.appSettings.units.equals("british");
		ImageButton hourlyForecastPrev = (ImageButton)findViewById(AppPreference.getResourceID("hourlyPrev", "id", getApplicationContext()));
		ImageButton hourlyForecastNext = (ImageButton)findViewById(AppPreference.getResourceID("hourlyNext", "id", getApplicationContext()));
		
		if (prev){
			hourlyForecastPrev.setVisibility(View.VISIBLE);
		}
		else{
			hourlyForecastPrev.setVisibility(View.INVISIBLE);
		}
		if (next){
			hourlyForecastNext.setVisibility(View.VISIBLE);
		}
		else{
			hourlyForecastNext.setVisibility(View.INVISIBLE);
		}
		
		TextView txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLocation", "id", getApplicationContext()));
		txt.setText(AppPreference.appSession.locInfo.LocationName);
		
		// formattedDate must hold at least three comma-separated parts (time, weekday, date), or
		// the indexing below throws.
		String arrDate[] = fObject.formattedDate.split(",");
		
		txt = (TextView) findViewById(AppPreference.getResourceID("hourlyWeek", "id", getApplicationContext()));
		txt.setText(arrDate[1].trim());
		
		txt = (TextView) findViewById(AppPreference.getResourceID("hourlyDate", "id", getApplicationContext()));
		txt.setText(arrDate[2].trim());
		
		txt = (TextView) findViewById(AppPreference.getResourceID("hourlyTime", "id", getApplicationContext()));
		txt.setText(arrDate[0].trim());
		
		
		txt = (TextView) findViewById(AppPreference.getResourceID("hourlyCloudString", "id", getApplicationContext()));
		// Placeholder kept only when the forecast has no temperature; replaced below otherwise.
		txt.setText("Available Soon");
		
		TextView txtLbl = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTempLbl", "id", getApplicationContext()));
		
		// When both temperature strings are empty, only the header, arrows and placeholder change;
		// temperatures and icon keep what an earlier call drew.
		if ((fObject.tempF.length() + fObject.tempC.length()) > 0){
			
			txt = (TextView) findViewById(AppPreference.getResourceID("hourlyCloudString", "id", getApplicationContext()));
			txt.setText(fObject.cloudString);
			
			if (fObject.british){
				txt = (TextView) findViewById(AppPreference.getResourceID("hourlyHiTemp", "id", getApplicationContext()));
				txt.setText(fObject.tempF);
				
				txt = (TextView) findViewById(AppPreference.getResourceID("hourlyHiTempUnit", "id", getApplicationContext()));
				// U+2109, the degree Fahrenheit sign.
				txt.setText("\u2109");
				
				// In British units a wind chill wins over a heat index through the else-if.
				if (fObject.windChillBritish.length() > 0){
					
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTemp", "id", getApplicationContext()));
					txt.setText(fObject.windChillBritish);
					
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTempUnit", "id", getApplicationContext()));
					txt.setText("\u2109");
				}else if (fObject.heatIndexBritish.length() > 0){
					txtLbl.setText("Heat Index");
					txtLbl.setTextColor(Color.parseColor("#FC7972"));
									
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTemp", "id", getApplicationContext()));
					txt.setText(fObject.heatIndexBritish);
					
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTempUnit", "id", getApplicationContext()));
					txt.setText("\u2109");
				}
			}
			else{
				txt = (TextView) findViewById(AppPreference.getResourceID("hourlyHiTemp", "id", getApplicationContext()));
				txt.setText(fObject.tempC);
				
				txt = (TextView) findViewById(AppPreference.getResourceID("hourlyHiTempUnit", "id", getApplicationContext()));
				// U+2103, the degree Celsius sign.
				txt.setText("\u2103");
				
				if (fObject.windChillMetric.length() > 0){
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTemp", "id", getApplicationContext()));
					txt.setText(fObject.windChillMetric);
					
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTempUnit", "id", getApplicationContext()));
					txt.setText("\u2103");
				}
				// Unlike the British branch this is a separate if, so a heat index overwrites a
				// wind chill already written to the same views.
				if (fObject.heatIndexMetric.length() > 0){
					txtLbl.setText("Heat Index");
					txtLbl.setTextColor(Color.parseColor("#FC7972"));
									
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTemp", "id", getApplicationContext()));
					txt.setText(fObject.heatIndexMetric);
					
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTempUnit", "id", getApplicationContext()));
					txt.setText("\u2103");
				}
			}
			
			// The second temperature row shows only if any of the four wind chill or heat index
			// strings is non-empty, checked across both unit systems.
			if ((fObject.windChillMetric.length() + fObject.windChillBritish.length() + fObject.heatIndexBritish.length() + fObject.heatIndexMetric.length()) <= 0){
				txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTemp", "id", getApplicationContext()));
				txt.setVisibility(View.INVISIBLE);
				
				txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTempUnit", "id", getApplicationContext()));
				txt.setVisibility(View.INVISIBLE);
				
				txtLbl.setVisibility(View.INVISIBLE);
			}else{
				txtLbl.setVisibility(View.VISIBLE);
				txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTemp", "id", getApplicationContext()));
				txt.setVisibility(View.VISIBLE);
				
				txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTempUnit", "id", getApplicationContext()));
				txt.setVisibility(View.VISIBLE);
				
				txtLbl.setVisibility(View.VISIBLE);
				// Label and colours are set for wind chill first and heat index second, so heat
				// index decides them when both are present.
				if ((fObject.windChillMetric.length() + fObject.windChillBritish.length()) > 0){
					txtLbl.setText("Wind Chill");
					txtLbl.setTextColor(Color.parseColor("#3EABD6"));
									
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTemp", "id", getApplicationContext()));
					txt.setTextColor(Color.parseColor("#3EABD6"));
					
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTempUnit", "id", getApplicationContext()));
					txt.setTextColor(Color.parseColor("#3EABD6"));
				}
				if ((fObject.heatIndexBritish.length() + fObject.heatIndexMetric.length()) > 0){
					txtLbl.setText("Heat Index");
					txtLbl.setTextColor(Color.parseColor("#FC7972"));
									
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTemp", "id", getApplicationContext()));
					txt.setTextColor(Color.parseColor("#FC7972"));
					
					txt = (TextView) findViewById(AppPreference.getResourceID("hourlyLoTempUnit", "id", getApplicationContext()));
					txt.setTextColor(Color.parseColor("#FC7972"));
				}
			}
			
			// Maps the image file name to a drawable name, e.g. "a-b_sm.png" becomes
			// "weathericon_a_b_lg".
			String resName = String.format("weathericon_%s", fObject.cloudImage.replace('-', '_').replace(".png", "").replace("_sm", "_lg"));
			
			// getIdentifier returns 0 when no drawable has that name.
			int resID = getResources().getIdentifier(resName, "drawable", getPackageName());
			
			ImageView image = (ImageView) findViewById(AppPreference.getResourceID("hourlyicon", "id", getApplicationContext()));
			image.setBackgroundResource(resID);
		}
	}
	
	private void setControlValues(){
		// Progress is first reset to 0 and the button text then set from the session, before the
		// real offset is applied below.
		seekBar.setKeyProgressIncrement(1);
		seekBar.setProgress(0);
		// currDate briefly holds the session date so the day gap to today can be measured.
		currDate = DateUtil.getDatefromAPIString(AppPreference.appSession.sessionDate);
		newDate = currDate;
		btnDatePick.setText(AppPreference.appSession.dateFormatted);
		currentLoc.setText(AppPreference.appSession.locInfo.LocationName);
		// Max is set before the final setProgress because SeekBar clamps progress to 0..max;
		// dailyForecastDays must parse as an integer.
		seekBar.setMax(Integer.valueOf(AppPreference.appSession.dailyForecastDays));
		Calendar c = Calendar.getInstance();
		c.setTime(currDate);
		int days = DateUtil.getDaysBetween(c, Calendar.getInstance());

		// Switching currDate to now makes the listener compute newDate as today plus the gap, e.g.
		// a gap of 3 gives today plus 3 days; if progress stays 0 the listener does not run and
		// newDate keeps the session date.
		currDate = new Date();
		seekBar.setProgress(days);
	}
	
	/**
	 * The clicked view's tag holds the step and must parse as an integer, or this throws.
	 */
	public void changeHour(View v){
		int offset = Integer.parseInt(v.getTag().toString());
		swipeHour(offset);
	}
	
	private void swipeHour(int offset){
		pos += offset;
		// Below 0 becomes 0 and above max becomes max-1, e.g. pos 2 plus 2 gives 4, which becomes
		// 2.
		pos = pos < 0 ? 0 : pos > max ? max - 1 : pos;
		prev = pos != 0;
		next = pos != max-1;
		UpdateUI();
	}
	
	private int convertDipToPixels(float dips)
	{
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    float density = metrics.density;
	    // The cast truncates toward zero rather than rounding.
	    return (int)(dips * density);
	}

}
