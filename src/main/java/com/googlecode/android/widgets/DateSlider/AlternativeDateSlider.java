/*
 * Date slider that looks up its layout by the resource name "altdateslider" when constructed.
 */
package com.googlecode.android.widgets.DateSlider;

import android.content.Context;

import com.garsavan.utils.AppPreference;

import java.util.Calendar;

public class AlternativeDateSlider extends DateSlider {

	public AlternativeDateSlider(Context context,
			DateSlider.OnDateSetListener callBack, Calendar date) {
		// No minimum or maximum dates are given.
		this(context, callBack, date, null, null);
	}

	public AlternativeDateSlider(Context context,
			DateSlider.OnDateSetListener callBack, Calendar date,
			Calendar min, Calendar max) {
		super(context,AppPreference.getResourceID("altdateslider", "layout", context), callBack, date, min, max);
	}
}
