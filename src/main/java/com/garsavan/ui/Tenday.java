/*
 * Shows a paged ten-day forecast list inside a tab group and opens a day's detail when a row is
 * tapped. onResume reuses the static ForeCastHandler unless the session asks for a refresh.
 * Otherwise, when the network is up, it creates a new handler and starts TenDayAsyncTask. The task
 * fetches the page for offSet in the background, then on the UI thread clears the refresh flag and
 * calls UpdateForeCastTab, which sets the prev/next buttons and binds the list. A non-null
 * mAsyncTask blocks a second fetch until the current one ends.
 */
package com.garsavan.ui;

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

import com.garsavan.services.ForeCastHandler;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.ui.common.TendayGroup;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.ForecastInfo;

public class Tenday extends Wt360BaseActivity{
	ForecastInfo fObject;
	/**
	 * Static, so the fetched forecasts outlive any single instance of this screen; onResume reuses
	 * it until AppPreference.appSession.refreshTenDayForecast is set.
	 */
	private static ForeCastHandler df;
	private ListView lv;
	/**
	 * Page offset passed to getTenDayForeCast; changeDate sets it from the prev/next button tag.
	 */
	int offSet=0;
	private ProgressDialog progressDialog;
		
	/**
	 * Non-null while a fetch is running; changeDate and onResume start a task only when it is
	 * null, and onPostExecute and onCancelled set it back to null.
	 */
	private TenDayAsyncTask mAsyncTask = null;
		
		
		/**
		 * Called from doInBackground, so it runs off the UI thread; UpdateForeCastTab later reads
		 * the results through df.getForecasts().
		 */
		public void fetchWeatherData(int offset) {
		        df.getTenDayForeCast(offset);
		    }

		    public void UpdateForeCastTab(){
		    	
			    	// Each nav button follows its flag on the handler; INVISIBLE rather than GONE
			    	// keeps the button's space in the layout.
			    	Button btnNav = (Button)findViewById(AppPreference.getResourceID("tenDayPrev10", "id", getApplicationContext()));
					if(df.showPrev){
						btnNav.setVisibility(View.VISIBLE);
					}else{
						btnNav.setVisibility(View.INVISIBLE);
					}
					
					btnNav = (Button)findViewById(AppPreference.getResourceID("tenDayNext10", "id", getApplicationContext()));
					if(df.showNext){
						btnNav.setVisibility(View.VISIBLE);
					}else{
						btnNav.setVisibility(View.INVISIBLE);
					}
					
			    	// A new adapter is built on every call, so the list always shows the handler's
			    	// current page.
			    	TenDayArrayAdapter adapter = new TenDayArrayAdapter( 
			    			getApplicationContext(),AppPreference.getResourceID("tenday_listitem", "layout", getApplicationContext()),df.getForecasts());
			    	lv = (ListView) findViewById(AppPreference.getResourceID("tendayForeCastLV", "id", getApplicationContext()));
			    	lv.setAdapter(adapter);
			    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    		@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						fObject = (ForecastInfo) lv.getItemAtPosition(position);
						// Stores the tapped day in the app session, then opens Dailyforecast as a
						// child of the parent tab group, passing the date and list position as
						// extras.
						appPref.updateSessionDate(fObject.date, fObject.formattedDate, true);
						Intent dailyForecast = new Intent(getParent(),Dailyforecast.class);
						dailyForecast.putExtra("foreCastDate", fObject.date);
						dailyForecast.putExtra("foreCastIndex", position);
						((TabGroupActivity) getParent()).startChildActivity(
								"DailyForeCastActivity", dailyForecast);
					}
		    	});
		    	
		    }
		    
		    public void changeDate(View v){
				// The button tag holds the offset as text, for example tag "10" gives offSet 10; a
				// non-numeric tag throws NumberFormatException. offSet is written even when a
				// fetch is already running, in which case no new task starts.
				offSet = Integer.parseInt(v.getTag().toString());
				if(mAsyncTask == null){
					mAsyncTask = new TenDayAsyncTask();
					mAsyncTask.execute();
				}
			}
	    
	    @Override
	    
	    public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        setContentView(AppPreference.getResourceID("tenday", "layout", getApplicationContext()));
	    }
	    
	    @Override
	    protected void onResume(){
	        super.onResume();
	        
	    	Button tenDayRefresh = (Button)findViewById(AppPreference.getResourceID("tenDayRefresh", "id", getApplicationContext()));
	    	tenDayRefresh.setText(Html.fromHtml("<b>" + AppPreference.appSession.locInfo.LocationName + " 10 Day</b>" +
										"<br /><small>Tap here to refresh </small>"));
	        
	    	// hasNetwork was just updated by super.onResume. With a cached handler and no refresh
	    	// request, the list is only redrawn; otherwise, with network, a fresh handler is
	    	// fetched into; with neither, nothing is drawn.
	    	if( df != null && !AppPreference.appSession.refreshTenDayForecast){
	    		UpdateForeCastTab();
	    	}else if(hasNetwork){
	    		df = new ForeCastHandler(getApplicationContext(),(AppPreference)this.getApplication());
	    		if(mAsyncTask == null){
					mAsyncTask = new TenDayAsyncTask();
					mAsyncTask.execute();
				}
	        }
	    }
	    @Override
		protected void onDestroy() {
			// cancel(true) leads to onCancelled, which clears mAsyncTask and closes the progress
			// dialog.
			if(mAsyncTask!=null)  mAsyncTask.cancel(true);
			super.onDestroy();
			
		}
	    
public void launchLookup(View v){
		
		Intent locationPicker = new Intent(getParent(),LocationPicker.class);
		locationPicker.putExtra("pickerType", "Location");
		((TabGroupActivity) getParent()).startChildActivity(
			      "LocationPicker", locationPicker);
	}
	    
	public class TenDayAsyncTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPostExecute(Void result) {
			// Clearing the refresh flag makes the next onResume reuse df instead of fetching
			// again.
			mAsyncTask=null;
			AppPreference.appSession.refreshTenDayForecast=false;
			UpdateForeCastTab();			
			if(progressDialog.isShowing()){progressDialog.dismiss();}
		}
		@Override
		protected Void doInBackground(Void... params) {
			fetchWeatherData(offSet);
			return null;
		}
		

		@Override
	    protected void onProgressUpdate(Integer... values) {
			
	    }
		
		@Override
	    protected void onCancelled() {
			mAsyncTask=null;
			if(progressDialog.isShowing()){progressDialog.dismiss();}
	    }

		@Override
		protected void onPreExecute() {
			// Built on the parent activity, the tab group hosting this screen, rather than on this
			// activity.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("Loading..");
			progressDialog.show();
			
		}		
	}

	//For Back button implementation
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	        	
	        // Back is consumed on key down and handled on key up by the TendayGroup parent, so the
	        // group decides what back does.
	        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
	        else return super.onKeyDown(keyCode, event);
	}
	    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
	
	        if (keyCode == KeyEvent.KEYCODE_BACK) {     	
	        	TendayGroup parentActivity = (TendayGroup)this.getParent();
	        	parentActivity.onBackPressed();
	            return true;
	        }
	
	        return super.onKeyUp(keyCode, event);
	    }
}
