/*
 * Shows key/value pairs as a list of buttons and saves the pair the user taps. getView labels each
 * button with the pair's value and stores its key as the button's tag. onClick reads both back and
 * saves them through the shared preferences object in the way the action string selects. It then
 * finishes the activity that was passed in.
 */
package com.garsavan.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.garsavan.services.ForeCastHandler;
import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class KeyValueAdapter extends ArrayAdapter<KeyValuePair> implements
		View.OnClickListener {
	private Context context;
	private Activity currActivity;
	private List<KeyValuePair> keyValues = new ArrayList<KeyValuePair>();
	private Button localButton;
	/**
	 * Selects what onClick saves: "Date", "Location" or "AlertLocation". Any other value saves
	 * nothing, but the activity still finishes.
	 */
	private String _Action;

	@Override
	public int getCount() {
		return this.keyValues.size();
	}

	@Override
	public KeyValuePair getItem(int index) {
		return this.keyValues.get(index);
	}

	public KeyValueAdapter(Activity activity, Context context,
			String strAction, int textViewResourceId,
			List<KeyValuePair> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// getCount and getItem read this same list reference that was handed to super, so both
		// views of the data stay in step.
		keyValues = objects;
		currActivity = activity;
		_Action = strAction;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as it is; only the button's text, tag and listener are reset
		// below.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(AppPreference.getResourceID(
					"buttons_listitem", "layout", context), parent, false);
		}
		KeyValuePair locObj = getItem(position);
		localButton = ((Button) row.findViewById(AppPreference.getResourceID(
				"buttonListBtn", "id", context)));
		localButton.setText(locObj.value);
		// The tag carries the key so that onClick can recover it, while the visible text is the
		// value.
		localButton.setTag(locObj.key);
		// The adapter itself is the listener for every button it creates.
		localButton.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		Button b = (Button) v;

		// The tag is cast to String, so keys are expected to be strings.
		if (_Action.equals("Date"))
			Wt360BaseActivity.appPref.updateSessionDate((String) v.getTag(), b
					.getText().toString(), true);
		else if (_Action.equals("Location")) {
			Wt360BaseActivity.appPref.updateLocation((String) v.getTag(), b
					.getText().toString(), true);
			// After the location changes, cached forecasts for the previous location are dropped.
			ForeCastHandler.clearCache();
			AppPreference.hourlyForeCasts.clear();
		} else if (_Action.equals("AlertLocation"))
			Wt360BaseActivity.appPref.UpdateLastAlertLocations((String) v
					.getTag(), b.getText().toString());
		// Runs after every click, whatever the action is.
		currActivity.finish();
	}
}
