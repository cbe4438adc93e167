/*
 * Shows one entry of the shared hourly list AppPreference.hourlyForeCasts at index pos, with
 * previous and next controls, a pressure trend image and values in the chosen units. On first
 * entry the starting index comes from the list screen's "offset" extra, and the saved instance
 * state carries it across recreation. Each resume calls fetchWeatherData. When the list is cached
 * it draws at once; when the list is empty it asks APIService for the page starting at
 * Hourly.offSet and redraws once onReceiveResult gets the finished code. Buttons, through
 * changeHour, and horizontal flings, through MyGestureDetector, both move pos with swipeHour,
 * which clamps it and redraws.
 */
package com.garsavan.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.garsavan.services.APIReceiver;
import com.garsavan.services.APIService;
import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;
import com.garsavan.wt360weather.constants.wt360Contansts;
import com.garsavan.wt360weather.xmlobjects.HourlyForecastInfo;

public class HourlyDetail extends Wt360BaseActivity implements APIReceiver.Receiver {

	  /**
	   * Fling limits in the pixel units MotionEvent reports. A swipe must travel more than 120
	   * horizontally, drift no more than 250 vertically and move faster than 200 per second
	   * horizontally.
	   */
	  private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	  private APIReceiver mReceiver;
	  private Intent hourlyIntent = null;
	  /**
	   * The entry currently on screen; UpdateUI replaces it on every redraw.
	   */
	  private HourlyForecastInfo fObject = new HourlyForecastInfo();
    /**
     * Index into the shared list; only swipeHour clamps it into range.
     */
    private int pos = 0;
    /**
     * The list's size as fetchWeatherData last saw it; it stays 0 until the list has been
     * non-empty once.
     */
    private int max = 0;
    private ProgressDialog progressDialog;
    /**
     * Whether the previous and next buttons show; recomputed from pos and max before each redraw.
     */
    private boolean prev = true;
    private boolean next = true;
    /**
     * Set once the "offset" extra has been read, so later resumes keep the position reached by
     * swiping instead of jumping back to the tapped row.
     */
    private boolean extrasClearedOut;
    private GestureDetector gestureDetector;
	    /**
	     * Forwards touches to gestureDetector, so any view given this listener reacts to swipes
	     * the way the activity itself does in onTouchEvent.
	     */
	    View.OnTouchListener gestureListener;
      
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
      mReceiver = new APIReceiver(new Handler());

      // after a restore, the position from the intent extras has already been consumed and the
      // saved one is used
      if (savedInstanceState != null && savedInstanceState.getBoolean("extras_cleared_out", false)) {
          extrasClearedOut = true;
          pos = savedInstanceState.getInt("pos");
      }
      
	    setContentView(AppPreference.getResourceID("hourlydetail", "layout", getApplicationContext()));
	    
	    // The detector turns raw touch events into onFling and onDown calls on MyGestureDetector.
	    gestureDetector = new GestureDetector(new MyGestureDetector()); 
	    
	    gestureListener = new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            	   			
	            	return gestureDetector.onTouchEvent(event);
	                
	            }
	     };

	  }


	  @Override
	  protected void onDestroy() {
	  	hourlyIntent = null;
        super.onDestroy();
	  }

	  @Override
	  protected void onResume() {
	    super.onResume();
	    hourlyIntent = null;
      mReceiver.setReceiver(this);

        Bundle extras = getIntent().getExtras();
        if (!extrasClearedOut)
        {
            // pos is taken as given and must be a valid index into the list when UpdateUI runs.
            pos = extras.getInt("offset");
            extrasClearedOut = true;      // read the position from the extras on first entry only
        }

	    // Runs on every resume, so returning to the screen redraws from the current list or starts
	    // a fetch.
	    fetchWeatherData();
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

	  private void fetchWeatherData() {

          // An empty list means there is nothing to show yet, so the page is requested from the
          // hour offset the list screen last used.
          if (AppPreference.hourlyForeCasts.isEmpty()) {
              if (hourlyIntent == null) {
                  hourlyIntent = new Intent(Intent.ACTION_SYNC, null, this, APIService.class);
                  hourlyIntent.putExtra("receiver", mReceiver);
                  hourlyIntent.putExtra("command", "getHourlyForecats");
                  hourlyIntent.putExtra("sessionDate", DateUtil.getCurrentHourString(Hourly.offSet));
                  startService(hourlyIntent);

              }
          } else {
              // Bounds for the navigation buttons. With 24 entries, pos 0 hides previous and pos
              // 23 hides next; with one entry both are hidden.
              max = AppPreference.hourlyForeCasts.size();
              prev = pos != 0;
              next = pos != max - 1;
              UpdateUI();
          }
	  }

	  @Override
	  public void onReceiveResult(int resultCode, Bundle resultData) {
	              // Same result codes as the list screen. Code 2 sets the list's bounds and redraws the
	              // entry at the current pos; codes 2 and 3 close the progress dialog.
	              switch (resultCode) {
	              case wt360Contansts.API_STATUS_RUNNING:
	                  progressDialog = new ProgressDialog(getParent());
	                  progressDialog.setMessage("Getting forecast..");
	                  progressDialog.show();
	                  break;
	              case wt360Contansts.API_STATUS_FINISHED:
	            	  // This call comes before hourlyIntent is cleared. If the list is still empty
	            	  // after the service finishes, the non-null marker keeps a second request
	            	  // from starting here.
	            	  fetchWeatherData();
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

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate, after recreation, restores pos and skips the extra; without it
        // the screen would return to the tapped row.
        outState.putBoolean("extras_cleared_out", extrasClearedOut);
        outState.putInt("pos", pos);
    }

    private void UpdateUI() {
	  	   
	  	    // Indexes the list directly; a pos outside 0..size-1 throws IndexOutOfBoundsException.
	  	    this.fObject = AppPreference.hourlyForeCasts.get(this.pos);
	        // set british units flag based on application settings
	        fObject.british = AppPreference.appSettings.units.equals("british");

	        ImageButton hourlyForecastPrev =  (ImageButton) findViewById(AppPreference.getResourceID("hourlyForecastPrev", "id", getApplicationContext()));
	        ImageButton hourlyForecastNext =  (ImageButton) findViewById(AppPreference.getResourceID("hourlyForecastNext", "id", getApplicationContext()));
	        
	        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift at
	        // either end of the list.
	        if(prev) hourlyForecastPrev.setVisibility(View.VISIBLE);
	        else hourlyForecastPrev.setVisibility(View.INVISIBLE);
	        
	        if(next) hourlyForecastNext.setVisibility(View.VISIBLE);
	        else hourlyForecastNext.setVisibility(View.INVISIBLE);
	    	
	    	TextView txt = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastLocation", "id", getApplicationContext()));
	    	txt.setText(AppPreference.appSession.locInfo.LocationName);     
	        
	    	TextView txt1 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastDate", "id", getApplicationContext()));
	        txt1.setText(fObject.displayTime);
	        // Several branches below set this label; the block after the unit branches decides its
	        // final text and visibility.
	        TextView txtLbl = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTempLbl", "id", getApplicationContext()));
	        // With both temperature strings empty the entry counts as not yet available. The else
	        // branch shows "Available Soon", clears what the hour before showed and hides all six
	        // detail rows, matching the list screen, which refuses to open such rows.
	        if(fObject.tempF.length()+fObject.tempC.length()>0){
		        TextView txt2 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastCloudString", "id", getApplicationContext()));
		        txt2.setText(fObject.cloudString);

		        TableRow tr = (TableRow)findViewById(AppPreference.getResourceID("hourlyForecastDetail1", "id", getApplicationContext()));
		        if (fObject.rh.length() > 0){
		        	TextView txt3 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastHumidity", "id", getApplicationContext()));
		        	txt3.setText(fObject.rh + " %");
		        	tr.setVisibility(View.VISIBLE);
		        } else {
		        	tr.setVisibility(View.GONE);
		        }
	        
		        tr = (TableRow)findViewById(AppPreference.getResourceID("hourlyForecastDetail2", "id", getApplicationContext()));
		        if (fObject.slpMB.length() > 0){
		        	TextView txt3 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastPressure", "id", getApplicationContext()));
		        	// For example, slpMB "1013" and slpIN "29.91" give "1013mb (29.91 in)".
		        	txt3.setText(String.format("%smb (%s in)", fObject.slpMB, fObject.slpIN));
		        	tr.setVisibility(View.VISIBLE);
		        } else {
		        	tr.setVisibility(View.GONE);
		        }
		        
		        tr = (TableRow)findViewById(AppPreference.getResourceID("hourlyForecastDetail3", "id", getApplicationContext()));
		        // The trend image is computed from slpMB, so this row follows the pressure value.
		        // The trim also hides it when slpMB is only spaces, which the pressure row above
		        // still shows.
		        if (fObject.slpMB.trim().length() > 0){
		        	tr.setVisibility(View.VISIBLE);
		        	// Called only while the row is visible, so a hidden row leaves the previous
		        	// hour's trend image in place.
		        	setWindTrend(this.fObject, pos);
		        } else {
		        	tr.setVisibility(View.GONE);
		        }
		        
		        tr = (TableRow)findViewById(AppPreference.getResourceID("hourlyForecastDetail4", "id", getApplicationContext()));
		        // Joining both unit strings and trimming shows the row if either holds non-blank
		        // text; the unit branch below fills in its text.
		        if (new StringBuilder().append(fObject.dewpointBritish).append(fObject.dewpointMetric).toString().trim().length() > 0){
		        	tr.setVisibility(View.VISIBLE);
		        } else {
		        	tr.setVisibility(View.GONE);
		        }
		        
		        tr = (TableRow)findViewById(AppPreference.getResourceID("hourlyForecastDetail5", "id", getApplicationContext()));
		        // The unit string starts with a space and the format adds another, e.g. "NW  @  10
		        // mph".
		        if (fObject.windDir.length() > 0){
		        	String unit;
		        	if (fObject.british)
		        		unit = " mph";
		        	else 
		        		unit = " km/h";
		        	TextView txt3 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastWind", "id", getApplicationContext()));
		        	if (fObject.british)
		        		txt3.setText(String.format("%s  @  %s %s", fObject.windDir, fObject.windSpeedBritish, unit));
		        	else
		        		txt3.setText(String.format("%s  @  %s %s", fObject.windDir, fObject.windSpeedMetric, unit));
		        	tr.setVisibility(View.VISIBLE);
		        } else {
		        	tr.setVisibility(View.GONE);
		        }
		        
		        tr = (TableRow)findViewById(AppPreference.getResourceID("hourlyForecastDetail6", "id", getApplicationContext()));
		        // Same either-unit test as the dewpoint row; the unit branch below sets the gust
		        // text.
		        if (new StringBuilder().append(fObject.windGustMetric).append(fObject.windGustBritish).toString().trim().length() > 0){
		        	tr.setVisibility(View.VISIBLE);
		        } else {
		        	tr.setVisibility(View.GONE);
		        }
		        
	            // British values get the first unit symbol and mph; the metric branch mirrors this
	            // with the second symbol and km/h.
	            if (fObject.british) {    	
		        	TextView txt3 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastDewpoint", "id", getApplicationContext()));
		        	txt3.setText(new StringBuilder().append(fObject.dewpointBritish).append(" ").append((char)0x2109).toString());
		        	
		        	TextView txt4 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastGust", "id", getApplicationContext()));
		        	txt4.setText(new StringBuilder().append(fObject.windGustBritish).append(" mph").toString());
		        
		        	TextView txt5 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastHiTemp", "id", getApplicationContext()));
		        	txt5.setText(fObject.tempF);
		        	((TextView)findViewById(AppPreference.getResourceID("hourlyForecastHiTempUnit", "id", getApplicationContext()))).setText("" + (char)0x2109);
		        	
		        	// Because of the else-if, a British wind chill wins over a British heat index
		        	// and only one is written.
		        	if(fObject.windChillBritish.length()>0){
		        		TextView txt6 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTemp", "id", getApplicationContext()));
				    	txt6.setText(fObject.windChillBritish);
				    	((TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTempUnit", "id", getApplicationContext()))).setText("" + (char)0x2109);
				    	
		        	}
		        	else if(fObject.heatIndexBritish.length()>0){
		            	
		        		txtLbl.setText("Heat Index");
		        		txtLbl.setTextColor(Color.parseColor("#FC7972"));
		        		TextView txt6 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTemp", "id", getApplicationContext()));
		            	txt6.setText(fObject.heatIndexBritish);
		            	((TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTempUnit", "id", getApplicationContext()))).setText("" + (char)0x2109);		            	
		            }
	            }
	            else {
	            	TextView txt3 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastDewpoint", "id", getApplicationContext()));
		        	txt3.setText(new StringBuilder().append(fObject.dewpointMetric).append(" ").append((char)0x2103).toString());
		        	
		        	TextView txt4 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastGust", "id", getApplicationContext()));
		        	txt4.setText(new StringBuilder().append(fObject.windGustMetric).append(" km/h").toString());
		        	
		        	TextView txt5 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastHiTemp", "id", getApplicationContext()));
		        	txt5.setText(fObject.tempC);
		        	((TextView)findViewById(AppPreference.getResourceID("hourlyForecastHiTempUnit", "id", getApplicationContext()))).setText("" + (char)0x2103);
		        	
		        	// Two separate tests: when both metric values exist, the heat index is written
		        	// last and is what shows.
		        	if(fObject.windChillMetric.length()>0){
		            	TextView txt6 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTemp", "id", getApplicationContext()));
		            	txt6.setText(fObject.windChillMetric);
		            	((TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTempUnit", "id", getApplicationContext()))).setText("" + (char)0x2103);
		            }
		        	if(fObject.heatIndexMetric.length()>0){
		        		txtLbl.setText("Heat Index");
		        		txtLbl.setTextColor(Color.parseColor("#FC7972"));
		        		TextView txt6 = (TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTemp", "id", getApplicationContext()));
		            	txt6.setText(fObject.heatIndexMetric);
		            	((TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTempUnit", "id", getApplicationContext()))).setText("" + (char)0x2103);
		            }
	            }
		    	
	            // With no wind chill and no heat index in either unit, the low value, its unit and
	            // the label are hidden. Otherwise the label reads "Wind Chill" only when the metric
	            // wind chill is present.
	            if(fObject.windChillMetric.length()+fObject.windChillBritish.length()+fObject.heatIndexBritish.length()+fObject.heatIndexMetric.length()<=0){    	
	            	
	            	((TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTemp", "id", getApplicationContext()))).setVisibility(View.INVISIBLE);
	            	((TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTempUnit", "id", getApplicationContext()))).setVisibility(View.INVISIBLE);
	            	
	            	txtLbl.setVisibility(View.INVISIBLE);
	            }
	            else {
	            	txtLbl.setVisibility(View.VISIBLE);
	            	((TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTemp", "id", getApplicationContext()))).setVisibility(View.VISIBLE);
	            	((TextView)findViewById(AppPreference.getResourceID("hourlyForecastLoTempUnit", "id", getApplicationContext()))).setVisibility(View.VISIBLE);
	            
	            	if(fObject.windChillMetric.length()>0){	            		
	            		txtLbl.setText("Wind Chill");
	        			txtLbl.setTextColor(Color.parseColor("#3EABD6"));
	            	}
	            	else {	            		
	            		txtLbl.setText("Heat Index");
	        			txtLbl.setTextColor(Color.parseColor("#FC7972"));
	            	}
	            }
		    	
		        // Derives the large icon's drawable name from the small icon's file name, e.g.
		        // "a-b_sm.png" becomes "weathericon_a_b_lg". getIdentifier returns 0 when no such
		        // drawable exists, and a background of 0 shows none.
		        String resName = String.format("weathericon_%s", fObject.cloudImage.replace('-', '_').replace(".png", "").replace("_sm", "_lg"));
		        int resID = getResources().getIdentifier(resName, "drawable", getPackageName());
		        ImageView image = (ImageView)findViewById(AppPreference.getResourceID("hourlyForecastCloudImage", "id", getApplicationContext()));
		        image.setBackgroundResource(resID);
	        }
	        else {
		    	TextView cInfo = (TextView)findViewById(getResources().getIdentifier("hourlyForecastCloudString", "id", getPackageName()));
		    	cInfo.setText("Available Soon");
		    	// The temperatures and the image of the hour shown before are cleared.
		    	((TextView)findViewById(getResources().getIdentifier("hourlyForecastHiTemp", "id", getPackageName()))).setText("");
		    	((TextView)findViewById(getResources().getIdentifier("hourlyForecastHiTempUnit", "id", getPackageName()))).setText("");
		    	((TextView)findViewById(getResources().getIdentifier("hourlyForecastLoTemp", "id", getPackageName()))).setVisibility(View.INVISIBLE);
		    	((TextView)findViewById(getResources().getIdentifier("hourlyForecastLoTempUnit", "id", getPackageName()))).setVisibility(View.INVISIBLE);
		    	txtLbl.setVisibility(View.INVISIBLE);
		    	((ImageView)findViewById(getResources().getIdentifier("hourlyForecastCloudImage", "id", getPackageName()))).setBackgroundResource(0);
		    	
		    	TableRow tr = (TableRow)findViewById(getResources().getIdentifier("hourlyForecastDetail1", "id", getPackageName()));
		    	tr.setVisibility(View.GONE);
		    	tr = (TableRow)findViewById(getResources().getIdentifier("hourlyForecastDetail2", "id", getPackageName()));
		    	tr.setVisibility(View.GONE);
		    	tr = (TableRow)findViewById(getResources().getIdentifier("hourlyForecastDetail3", "id", getPackageName()));
		    	tr.setVisibility(View.GONE);
		    	tr = (TableRow)findViewById(getResources().getIdentifier("hourlyForecastDetail4", "id", getPackageName()));
		    	tr.setVisibility(View.GONE);
		    	tr = (TableRow)findViewById(getResources().getIdentifier("hourlyForecastDetail5", "id", getPackageName()));
		    	tr.setVisibility(View.GONE);
		    	tr = (TableRow)findViewById(getResources().getIdentifier("hourlyForecastDetail6", "id", getPackageName()));
		    	tr.setVisibility(View.GONE);
	        }
    }
    
    /**
     * Picks a pressure trend image from the change in slpMB between this entry and the one before
     * it. The first entry shows steady, as it has nothing to compare with.
     */
    public void setWindTrend(HourlyForecastInfo fObj, int currPos){
    	int resID = 0;
    	
    	if(currPos==0)
    		resID = getResources().getIdentifier("prestend_steady", "drawable", getPackageName());
    	else {
    		// Callers pass pos, so this is the preceding entry. Float.parseFloat throws
    		// NumberFormatException if either slpMB is blank or not a number.
    		HourlyForecastInfo fHistory = AppPreference.hourlyForeCasts.get(this.pos - 1);
    		float diff = Float.parseFloat(fObj.slpMB) - Float.parseFloat(fHistory.slpMB);
    		
    		// The tests form five non-overlapping bands. A reading of 1015.0 after 1012.5 gives
    		// 2.5 and the rapid-rise image; 0.5 gives steady; -1.0 gives decreasing. A NaN
    		// difference matches no band and leaves resID at 0.
    		if(diff>2.0) resID = AppPreference.getResourceID("prestend_rapidily_rising", "drawable", getApplicationContext());
    		if(diff<=2.0 && diff>0.667) resID = AppPreference.getResourceID("prestend_rising", "drawable", getApplicationContext());
    		if(diff<=0.667 && diff>-0.667) resID = AppPreference.getResourceID("prestend_steady", "drawable", getApplicationContext());
    		if(diff<=-0.667 && diff>-2.0) resID = AppPreference.getResourceID("prestend_decreasing", "drawable", getApplicationContext());
    		if(diff<=-2.0) resID = AppPreference.getResourceID("prestend_rapidily_decreasing", "drawable", getApplicationContext());

    	}
    	
    	// With resID 0 the image view is cleared rather than set.
    	ImageView image = (ImageView)findViewById(AppPreference.getResourceID("hourlyForecastTrendImage", "id", getApplicationContext()));
		image.setImageResource(resID);
    }
    
    
    public void changeHour(View v) {

 	   // The button's tag holds the step, e.g. "1" for the next hour or "-1" for the previous; a
 	   // non-integer tag throws NumberFormatException.
 	   int offset = Integer.parseInt(v.getTag().toString());
 	   swipeHour(offset);

     }
 
 
    public void goBack(View v) {
	   
		finish();
   }
    
 
    private void swipeHour(int offset){
 	   // Adds the step and clamps the result into 0..max-1. For example, pos 22 with max 24 and
 	   // step 5 gives 27, clamped to 23. This needs the list to have been seen non-empty, since
 	   // max starts at 0.
 	   this.pos = this.pos+offset;
		  this.pos = (this.pos<0? 0:this.pos>=max? max - 1: this.pos);
		  prev = pos!=0;
		  next = pos!=max - 1;
	      UpdateUI();
 }
    
	      
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

	 
	 @Override 
	            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
	             try { 
	                 // A fling that drifts more than 250 vertically is ignored as not horizontal.
	                 if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) 
	                 {} 
	                 else 
	                 {
	                	 
	                	 // A leftward finger moves to the next hour and a rightward one to the
	                	 // previous. A start x of 400 ending at 200 travels 200 > 120, and with
	                	 // velocityX -800 (speed 800 > 200) it calls swipeHour(1).
	                	 if((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
	                		 swipeHour(1);
	                	 }
	                	              
	                	 else if((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
	                		 swipeHour(-1);
	                	 }
	                	              
	                 }

	            } catch (Exception e) { 
	              } 	           
	            // Returns false even after a swipe, so the fling is never reported as consumed.
	            return false; 	            
	        } 
	        
	        @Override 
	        public boolean onDown(MotionEvent e) { 
	        	  // Returning true claims the gesture at its first touch, which the detector needs
	        	  // in order to go on and report the fling.
	        	  return true; 
	        } 

		
	 }
	 
	 @Override 
	 public boolean onTouchEvent(MotionEvent event) { 
	     // Touches that no child view consumed reach the activity here and feed the same detector.
	     return gestureDetector.onTouchEvent(event); 
	 } 
	 
}
