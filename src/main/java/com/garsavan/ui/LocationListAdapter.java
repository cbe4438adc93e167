/*
 * Shows key/value pairs as plain text rows: the value becomes the row label and the key is stored
 * as the row's tag. getCount and getItem read the same list that was given to the superclass.
 */
package com.garsavan.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends ArrayAdapter<KeyValuePair> {
	private Context context;
	private List<KeyValuePair> locations = new ArrayList<KeyValuePair>();
	private TextView locationName;

	@Override
	public int getCount() {
		return this.locations.size();
	}

	@Override
	public KeyValuePair getItem(int index) {
		return this.locations.get(index);
	}

	public LocationListAdapter(Context context, int textViewResourceId,
			List<KeyValuePair> objects) {
		super(context, textViewResourceId, objects);
		// This is the caller's list, not a copy, so changes the caller makes show up here.
		locations = objects;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row skips inflation and only gets its label and tag rewritten.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(AppPreference.getResourceID(
					"location_listitem", "layout", context), parent, false);
		}
		KeyValuePair locObj = getItem(position);
		locationName = ((TextView) row.findViewById(AppPreference
				.getResourceID("locationName", "id", context)));
		locationName.setText(locObj.value);
		// String.format turns a null key into the text "null" rather than a null tag.
		row.setTag(String.format("%s", locObj.key));
		return row;
	}
}
