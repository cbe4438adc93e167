/*
 * Stand-in for the DateSlider widget library: a dialog whose slider (the view dateSliderContainer,
 * a SeekBar) moves a day at a time between the minimum and maximum dates. The title shows the
 * chosen day; OK hands it to the listener and closes, Cancel closes.
 */
package com.googlecode.android.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		public void onDateSet(DateSlider view, Calendar selectedDate);
	}

	private final int mLayoutID;
	private final OnDateSetListener mListener;
	private final Calendar mMin;
	private final Calendar mTime;
	private final int mDays;

	public DateSlider(Context context, int layoutID, OnDateSetListener listener,
			Calendar initialTime, Calendar minTime, Calendar maxTime) {
		super(context);
		mLayoutID = layoutID;
		mListener = listener;
		mTime = (Calendar) initialTime.clone();
		// Without bounds the slider spans a year either side of the initial date.
		mMin = (Calendar) (minTime != null ? minTime : plusDays(initialTime, -365)).clone();
		mDays = Math.max(0, daysBetween(mMin, maxTime != null ? maxTime : plusDays(initialTime, 365)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutID);
		SeekBar slider = (SeekBar) findViewById(id("dateSliderContainer"));
		slider.setMax(mDays);
		slider.setProgress(Math.min(mDays, Math.max(0, daysBetween(mMin, mTime))));
		slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setDay(progress);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		setDay(slider.getProgress());

		findViewById(id("dateSliderOkButton")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDateSet(DateSlider.this, (Calendar) mTime.clone());
				}
				dismiss();
			}
		});
		findViewById(id("dateSliderCancelButton")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void setDay(int day) {
		mTime.setTimeInMillis(plusDays(mMin, day).getTimeInMillis());
		((TextView) findViewById(id("dateSliderTitleText")))
				.setText(new SimpleDateFormat("EEE, d MMM, yyyy").format(mTime.getTime()));
	}

	private int id(String name) {
		return getContext().getResources().getIdentifier(name, "id",
				getContext().getApplicationInfo().packageName);
	}

	private static Calendar plusDays(Calendar c, int days) {
		Calendar result = (Calendar) c.clone();
		result.add(Calendar.DATE, days);
		return result;
	}

	/** Calendar days from one date to the other, whatever their times of day. */
	private static int daysBetween(Calendar from, Calendar to) {
		return (int) Math.round((noon(to) - noon(from)) / 86400000.0);
	}

	private static long noon(Calendar c) {
		Calendar day = (Calendar) c.clone();
		day.set(Calendar.HOUR_OF_DAY, 12);
		day.set(Calendar.MINUTE, 0);
		return day.getTimeInMillis();
	}
}
