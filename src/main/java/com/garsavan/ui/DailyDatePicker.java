/*
 * Lets the user pick a new session date with a date slider dialog bounded by today and the
 * session's last daily forecast date, and lists recently used dates that are not yet past. The
 * picked date is held in newDate and shown on the disabled current-date button. Save writes both
 * to the session in a background task and then closes the screen. The back key is consumed here
 * and handed to the hosting TabGroupActivity, so the screen must run inside one.
 */
package com.garsavan.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.googlecode.android.widgets.DateSlider.DefaultDateSlider;
import com.garsavan.ui.common.TabGroupActivity;
import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DailyDatePicker extends Wt360BaseActivity{
	
	private Button btnDateCurrent;
	private Button btnDatePick;
	private Button datePickerSave;
	private ListView lv;
	private Date currDate = new Date();
	private Date newDate = new Date();
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DEFAULTDATESELECTOR_ID = 0;
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(AppPreference.getResourceID("datepicker", "layout", getApplicationContext()));
        new ArrayList<>();
        appPref = ((AppPreference)getApplication());
        // Starts from the current session date, so saving without picking stores that same date
        // again.
        currDate = DateUtil.getDatefromAPIString(AppPreference.appSession.sessionDate);
        newDate = currDate;
        
        btnDateCurrent = (Button)findViewById(AppPreference.getResourceID("datePickerCurrentDate", "id", getApplicationContext()));
        btnDateCurrent.setText(AppPreference.appSession.dateFormatted);
        // Disabled because it only displays the date that Save will store.
        btnDateCurrent.setEnabled(false);
        
        datePickerSave = (Button)findViewById(AppPreference.getResourceID("datePickerSave", "id", getApplicationContext()));
        datePickerSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving runs off the UI thread; the task closes this screen when it ends.
				new UpdateSessionTask().execute();
			}
		});
        
        btnDatePick = (Button)findViewById(AppPreference.getResourceID("datePickerShowDialog", "id", getApplicationContext()));
        btnDatePick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DEFAULTDATESELECTOR_ID);
			}
		});
        
        lv = (ListView)findViewById(AppPreference.getResourceID("datePickerLV", "id", getApplicationContext()));
        TextView lbl = (TextView)findViewById(AppPreference.getResourceID("datePickerLbl", "id", getApplicationContext()));
        List<KeyValuePair> lastDates = appPref.getLastUsedDates();
        
        // drop recently used dates that lie in the past
        Iterator<KeyValuePair> i = lastDates.iterator();
        // Removal goes through the iterator, which a for-each loop over lastDates could not do
        // without a ConcurrentModificationException.
        while(i.hasNext()){
        	KeyValuePair kv = i.next();
        	if (DateUtil.dateDiff(DateUtil.getTodayString(), kv.key) < 0){
        		i.remove();
        	}
        }
        		
        
        // List and label are hidden entirely when no date remains.
        if (lastDates.size() > 0){
        	KeyValueAdapter adapter = new KeyValueAdapter( this, getApplicationContext(), "Date"
        			, AppPreference.getResourceID("buttons_listitem", "layout", getApplicationContext()), lastDates);
        	
        	lv.setVisibility(View.VISIBLE);
        	lbl.setVisibility(View.VISIBLE);
        	lv.setAdapter(adapter);
        }else{
            lv.setVisibility(View.GONE);
        	lbl.setVisibility(View.GONE);
        }
        	
	}

	
	
	private DateSlider.OnDateSetListener mDateSetListener =
		new DateSlider.OnDateSetListener() {
	
			@Override
			public void onDateSet(DateSlider view, Calendar selectedDate) {
				// The slider's pick replaces newDate and the button text together, so both stay in
				// step for the save.
				newDate = selectedDate.getTime();
				btnDateCurrent.setText(DateUtil.getDisplayDateString(newDate));
			}
	};
	
	
	
	/**
	 * Android calls this only on the first showDialog for an id and then reuses the dialog, so
	 * these bounds are fixed when the picker first opens.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		// Now is both the initial date and the lower bound; the upper bound is the session's last
		// daily forecast date.
		Calendar c = Calendar.getInstance();
		Date dt = DateUtil.getDatefromAPIString(AppPreference.appSession.lastDailyForecast);
		Calendar maxTime = Calendar.getInstance();
		
		maxTime.setTime(dt);
		 
		switch(id) {
			case DEFAULTDATESELECTOR_ID:
				dialog = new DefaultDateSlider(this.getParent(),mDateSetListener,c,c,maxTime);
				break;
		}
		// Any other id returns null.
		return dialog;
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed on key down and acted on at key up, so one press triggers the parent's
		// back handling once.
		boolean handled=false;
	
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled=true;
		}else{
			handled=super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}



	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled=false;
	
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The cast fails unless this activity is hosted by a TabGroupActivity.
			TabGroupActivity parentActivity = (TabGroupActivity)this.getParent();
			parentActivity.onBackPressed();
			handled=true;
		}else{
			handled=super.onKeyUp(keyCode, event);
		}
		
		return handled;
	}
	
	public class UpdateSessionTask extends AsyncTask<Void, Integer, Void>{
		 
	     @Override
	     protected void onPostExecute(Void result) {
	    	 // progressDialog was created in onPreExecute, which runs before this.
	    	 if (progressDialog.isShowing()){
	    		 progressDialog.dismiss();
	    	 }
	    	 finish();
	     }
	 
	     @Override
	     protected Void doInBackground(Void... params) {
	    	 // Stores the API form of newDate together with the button's display text.
	    	 appPref.updateSessionDate(DateUtil.getAPIDateString(newDate), btnDateCurrent.getText().toString(), true);
	    	 return null;
	     }
	 
	     @Override
	     protected void onPreExecute() {
	 
	    	 progressDialog = new ProgressDialog(DailyDatePicker.this.getParent());
	    	 progressDialog.setMessage("Please wait..");
	    	 progressDialog.show();
	     }
	 }


}
