/*
 * Shows the full text of one alert in a single text view, taken from the alertDetail extra that
 * ActiveSevereAlerts puts on the Intent.
 */
package com.garsavan.wt360weather.more;

import android.os.Bundle;
import android.widget.TextView;

import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.utils.AppPreference;

public class AlertDetail extends Wt360BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(AppPreference.getResourceID("alertdetail", "layout", getApplicationContext()));
		Bundle b =  getIntent().getExtras();
		TextView txtDetail = (TextView) findViewById(AppPreference.getResourceID("alertDetailTxt", "id", getApplicationContext()));
		txtDetail.setText(b.getString("alertDetail"));
	}
}
