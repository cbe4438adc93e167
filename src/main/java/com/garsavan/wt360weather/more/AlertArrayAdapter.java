/*
 * Binds AlertInfo entries to list rows, showing each entry's type text. A row is inflated from
 * alert_listitem only when no recycled view is passed in. The item count and item lookups read the
 * list given to the constructor.
 */
package com.garsavan.wt360weather.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.AlertInfo;

import java.util.ArrayList;
import java.util.List;

public class AlertArrayAdapter extends ArrayAdapter<AlertInfo> {

	private List<AlertInfo> alerts = new ArrayList<AlertInfo>();
	private Context mcontext;

	private TextView alertType;

	public AlertArrayAdapter(Context context, int textViewResourceId,
			List<AlertInfo> objects) {
		super(context, textViewResourceId,objects);
		// getCount and getItem are answered from this reference.
		alerts = objects;
		this.mcontext = context;
		
	}

	public int getCount() {
		return this.alerts.size();
	}

	public AlertInfo getItem(int index) {
		return this.alerts.get(index);
	}

	
	 public View getView(int position, View convertView, ViewGroup parent) {
	        View row = convertView;
	        if (row == null) {
	            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            row = inflater.inflate(AppPreference.getResourceID(
						"alert_listitem", "layout", mcontext), parent, false);
	        }
	        AlertInfo locAlertInfo = getItem(position);
	        // The TextView is stored in a field, but it is fetched again from the row on every
	        // call.
	        alertType = (TextView) row.findViewById(AppPreference.getResourceID("alertTypeTitle", "id", mcontext));
	        alertType.setText(locAlertInfo.alertType);
	        
	        // Matches the "No Alert" placeholder built in ActiveSevereAlerts, ignoring case. Its
	        // label and right-hand image are set to 8, which is GONE, so they take no space.
	        if(locAlertInfo.alertType.equalsIgnoreCase("No alert")){
	        	TextView txt = (TextView) row.findViewById(AppPreference.getResourceID("alertTypelabel", "id", mcontext));
	        	txt.setVisibility(8);
	        	ImageView img = (ImageView) row.findViewById(AppPreference.getResourceID("alertTypeRight", "id", mcontext));
	        	img.setVisibility(8);
	        }
	        
			return row;
	    }

	 

}
