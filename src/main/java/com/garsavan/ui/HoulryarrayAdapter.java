/*
 * Renders hourly forecast entries into list rows, one HourlyForecastInfo per position, from the
 * list given to the constructor. For each entry, getView reuses a recycled row when one is
 * offered. It either fills the time, weekday, date, conditions, temperature and icon, or blanks
 * them and shows a placeholder when the temperature for the entry's units is empty.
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
import com.garsavan.wt360weather.xmlobjects.HourlyForecastInfo;

import java.util.ArrayList;
import java.util.List;

public class HoulryarrayAdapter extends ArrayAdapter<HourlyForecastInfo> {

	private Context context;
	/**
	 * Holds the same list handed to the superclass; getCount and getItem read it directly.
	 */
	private List<HourlyForecastInfo> foreCasts = new ArrayList<HourlyForecastInfo>();

	public HoulryarrayAdapter(Context context, int textViewResourceId, List<HourlyForecastInfo> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.foreCasts = objects;
	}

	public int getCount() {
		return this.foreCasts.size();
	}

	public HourlyForecastInfo getItem(int index) {
		return this.foreCasts.get(index);
	}

	/**
	 * Overwritten on every getView call, so they only point at the views of the last row bound.
	 */
	private ImageView hourlyDayicon, hourlyRight;
	private TextView hourlyWeek, hourlyDate, hourlyTime, hourlyConditions, hourlyTemp;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		// A layout is inflated only when no recycled row is offered. Since rows are reused, both
		// branches below set every text and visibility they touch.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(AppPreference.getResourceID("hourly_listitem", "layout",context), parent, false);
		}
		HourlyForecastInfo locForeCastObj = getItem(position);

		hourlyDayicon = (ImageView) row.findViewById(AppPreference.getResourceID("hourlyicon", "id",context));
		hourlyWeek = (TextView) row.findViewById(AppPreference.getResourceID("hourlyWeek", "id",context));
		hourlyDate = (TextView) row.findViewById(AppPreference.getResourceID("hourlyDate", "id",context));
		hourlyTime = (TextView) row.findViewById(AppPreference.getResourceID("hourlyTime", "id",context));
		hourlyConditions = (TextView) row.findViewById(AppPreference.getResourceID("hourlyConditions", "id",context));
		hourlyTemp = (TextView) row.findViewById(AppPreference.getResourceID("hourlyTemp", "id",context));
		hourlyRight = (ImageView) row.findViewById(AppPreference.getResourceID("hourlyRight", "id",context));

		boolean blnShowRow = false;
		// The row is filled only if the temperature for the entry's own units is non-empty.
		if (locForeCastObj.british) {
			if (locForeCastObj.tempF.length() > 0)
				blnShowRow = true;
		} else {
			if (locForeCastObj.tempC.length() > 0)
				blnShowRow = true;
		}
		if (blnShowRow) {
			// Needs at least three comma-separated parts, in the order time, weekday, date; fewer
			// make the indexing below throw.
			String[] arrDate = locForeCastObj.formattedDate.split(",");
			hourlyTime.setText(arrDate[0].trim());
			hourlyWeek.setText(arrDate[1].trim());
			hourlyDate.setText(arrDate[2].trim());
			
			hourlyConditions.setText(locForeCastObj.cloudString);
			if (locForeCastObj.british) {
				hourlyTemp.setText(String.format("%s%s",locForeCastObj.tempF, "℉"));
			} else {
				hourlyTemp.setText(String.format("%s%s",locForeCastObj.tempC, "℃"));
			}

			// Same naming as the daily icon but without swapping _sm for _lg; for example,
			// rain-2.png becomes weathericon_rain_2.
			String resName = String.format("weathericon_%s", locForeCastObj.cloudImage.replace('-', '_').replace(".png", ""));
			int resID = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
			hourlyDayicon.setBackgroundResource(resID);
			hourlyDayicon.setVisibility(View.VISIBLE);
			hourlyRight.setVisibility(View.VISIBLE);
		} else {
			hourlyTime.setText("");
			hourlyWeek.setText("");
			hourlyDate.setText("");
			hourlyTemp.setText("");
			// The arrow and icon are hidden as well, so an empty entry reads as pending rather
			// than as a broken row.
			hourlyConditions.setText("Available Soon");
			hourlyDayicon.setVisibility(View.INVISIBLE);
			hourlyRight.setVisibility(View.INVISIBLE);
		}
		return row;

	}

}
