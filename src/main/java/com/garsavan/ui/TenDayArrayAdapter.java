/*
 * Fills one row per daily forecast with weekday, date, conditions, high and low temperatures and
 * an icon. Each item's british flag chooses the Fahrenheit fields; otherwise the Celsius fields
 * are used. A day whose high temperature is empty in the chosen unit is shown as "Available Soon",
 * with its icon and arrow hidden.
 */
package com.garsavan.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.xmlobjects.ForecastInfo;

import java.util.ArrayList;
import java.util.List;

public class TenDayArrayAdapter extends ArrayAdapter<ForecastInfo> {
	private Context context;
	private List<ForecastInfo> foreCasts = new ArrayList<ForecastInfo>();
	/**
	 * These view fields are looked up again on every getView call, so they only point at the row
	 * being bound.
	 */
	private TextView tenDayWeek;
	private TextView tenDayDate;
	private TextView tenDayConditions;
	private TextView tenDayHigh;
	private TextView tenDayLow;
	private ImageView tenDayicon;
	private ImageView tenDayRight;

	@Override
	public int getCount() {
		return this.foreCasts.size();
	}

	@Override
	public ForecastInfo getItem(int index) {
		return this.foreCasts.get(index);
	}

	public TenDayArrayAdapter(Context context, int textViewResourceId,
			List<ForecastInfo> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// getCount and getItem read this same list reference that was handed to super.
		foreCasts = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(AppPreference.getResourceID(
					"tenday_listitem", "layout", context), parent, false);
		}

		tenDayicon = ((ImageView) row.findViewById(AppPreference
				.getResourceID("tenDayicon", "id", context)));
		tenDayRight = ((ImageView) row.findViewById(AppPreference
				.getResourceID("tenDayRight", "id", context)));
		tenDayWeek = ((TextView) row.findViewById(AppPreference
				.getResourceID("tenDayWeek", "id", context)));
		tenDayDate = ((TextView) row.findViewById(AppPreference.getResourceID(
				"tenDayDate", "id", context)));
		tenDayConditions = ((TextView) row.findViewById(AppPreference
				.getResourceID("tenDayConditions", "id", context)));
		tenDayHigh = ((TextView) row.findViewById(AppPreference.getResourceID(
				"tenDayHigh", "id", context)));
		tenDayLow = ((TextView) row.findViewById(AppPreference.getResourceID(
				"tenDayLow", "id", context)));

		boolean blnShowRow;
		ForecastInfo locForeCastObj = getItem(position);
		// Whether the row has data depends only on the high temperature in the unit the item uses.
		if (locForeCastObj.british)
		{
			if (locForeCastObj.hiTempF.length() > 0)
				blnShowRow = true;
			else
				blnShowRow = false;
		} else {
			if (locForeCastObj.hiTempC.length() > 0)
				blnShowRow = true;
			else
				blnShowRow = false;
		}

		if (blnShowRow == true) {
			// formattedDate must contain a comma, or arrDate[1] is out of range. For example "Mon,
			// Jan 5" gives "Mon" and "Jan 5"; anything after a second comma is dropped.
			String[] arrDate = locForeCastObj.formattedDate.split(",");
			tenDayWeek.setText(arrDate[0]);
			tenDayDate.setText(arrDate[1].trim());
			tenDayConditions.setText(locForeCastObj.cloudString);

			if (locForeCastObj.british) {
				tenDayHigh.setText(String.format("%s%s", locForeCastObj.hiTempF,
						"\u2109"));
				tenDayLow.setText(String.format("%s%s", locForeCastObj.loTempF,
						"\u2109"));
			} else {
				tenDayHigh.setText(String.format("%s%s", locForeCastObj.hiTempC,
						"\u2103"));
				tenDayLow.setText(String.format("%s%s", locForeCastObj.loTempC,
						"\u2103"));
			}
			// The drawable name comes from the image file name: for example "partly-cloudy.png"
			// becomes "weathericon_partly_cloudy". getIdentifier returns 0 when no such drawable
			// exists.
			String resName = String.format("weathericon_%s", locForeCastObj.cloudImage.replace('-', '_').replace(".png", ""));
			int resID = context.getResources().getIdentifier(resName, "drawable",
					context.getPackageName());
			tenDayicon.setBackgroundResource(resID);
			tenDayicon.setVisibility(View.VISIBLE);
			tenDayRight.setVisibility(View.VISIBLE);
		} else {
			// Every field is cleared and hidden here because a recycled row would otherwise keep
			// the previous day's text and visibility.
			tenDayWeek.setText("");
			tenDayDate.setText("");
			tenDayLow.setText("");
			tenDayHigh.setText("");
			tenDayConditions.setText("Available Soon");
			tenDayicon.setVisibility(View.INVISIBLE);
			tenDayRight.setVisibility(View.INVISIBLE);
		}
		return row;
	}
}
