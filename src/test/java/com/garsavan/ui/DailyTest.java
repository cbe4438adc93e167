package com.garsavan.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garsavan.host.CallThroughTabActivity;
import com.garsavan.host.CallThroughTabHost;
import com.garsavan.host.CallThroughTabSpec;
import com.garsavan.host.EmbeddedActivities;
import com.garsavan.host.Host;
import com.garsavan.ui.common.DailyGroup;
import com.garsavan.utils.DateUtil;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { CallThroughTabHost.class, CallThroughTabSpec.class, CallThroughTabActivity.class,
		EmbeddedActivities.class })
public class DailyTest {

	private static String text(Daily daily, String id) {
		return ((TextView) daily.findViewById(daily.getResources().getIdentifier(id, "id", daily.getPackageName())))
				.getText().toString();
	}

	private static View view(Daily daily, String id) {
		return daily.findViewById(daily.getResources().getIdentifier(id, "id", daily.getPackageName()));
	}

	@Test
	public void showsTheCurrentHourAndStepsThroughTheHours() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		DailyGroup group = (DailyGroup) tabs.getLocalActivityManager().getCurrentActivity();
		Daily daily = (Daily) group.getLocalActivityManager().getActivity("Daily");

		Calendar hour = Calendar.getInstance();
		hour.set(Calendar.MINUTE, 0);
		String[] now = DateUtil.getTimeString(hour.getTime()).split(",");
		assertEquals("Newark, NJ", text(daily, "hourlyLocation"));
		assertEquals(now[0], text(daily, "hourlyTime"));
		assertEquals(now[1].trim(), text(daily, "hourlyWeek"));
		assertEquals(now[2].trim(), text(daily, "hourlyDate"));
		assertEquals(View.INVISIBLE, view(daily, "hourlyPrev").getVisibility());
		assertEquals("\u2109", text(daily, "hourlyHiTempUnit"));

		view(daily, "hourlyNext").performClick();
		hour.add(Calendar.HOUR_OF_DAY, 1);
		assertEquals(DateUtil.getTimeString(hour.getTime()).split(",")[0], text(daily, "hourlyTime"));
		assertEquals(View.VISIBLE, view(daily, "hourlyPrev").getVisibility());

		view(daily, "hourlyNext").performClick();
		assertEquals(View.INVISIBLE, view(daily, "hourlyNext").getVisibility());
		view(daily, "hourlyPrev").performClick();
		view(daily, "hourlyPrev").performClick();
		assertEquals(now[0], text(daily, "hourlyTime"));
	}
}
