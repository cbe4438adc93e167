/*
 * Stand-in for the DateSlider widget library: the slider dialog with its default layout,
 * defaultdateslider.
 */
package com.googlecode.android.widgets.DateSlider;

import android.content.Context;

import java.util.Calendar;

public class DefaultDateSlider extends DateSlider {

	public DefaultDateSlider(Context context, OnDateSetListener listener, Calendar initialTime,
			Calendar minTime, Calendar maxTime) {
		super(context, context.getResources().getIdentifier("defaultdateslider", "layout",
				context.getApplicationInfo().packageName), listener, initialTime, minTime, maxTime);
	}
}
