package com.garsavan.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garsavan.host.Host;
import com.garsavan.ui.common.DailyGroup;
import com.garsavan.utils.DateUtil;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyTest {

	@Test
	public void showsTheCurrentHourAndStepsThroughTheHours() {
		Wt360weather tabs = Host.launch(40.74, -74.15, AlertDialog.BUTTON_NEGATIVE).get();
		DailyGroup group = (DailyGroup) tabs.getLocalActivityManager().getCurrentActivity();
		Daily daily = (Daily) group.getLocalActivityManager().getActivity("Daily");

		Calendar hour = Calendar.getInstance();
		hour.set(Calendar.MINUTE, 0);
		String[] now = DateUtil.getTimeString(hour.getTime()).split(",");
		assertEquals("Newark, NJ", Host.text(daily, "hourlyLocation"));
		assertEquals(now[0], Host.text(daily, "hourlyTime"));
		assertEquals(now[1].trim(), Host.text(daily, "hourlyWeek"));
		assertEquals(now[2].trim(), Host.text(daily, "hourlyDate"));
		assertEquals(View.INVISIBLE, Host.view(daily, "hourlyPrev").getVisibility());
		assertEquals("\u2109", Host.text(daily, "hourlyHiTempUnit"));

		Host.view(daily, "hourlyNext").performClick();
		hour.add(Calendar.HOUR_OF_DAY, 1);
		assertEquals(DateUtil.getTimeString(hour.getTime()).split(",")[0], Host.text(daily, "hourlyTime"));
		assertEquals(View.VISIBLE, Host.view(daily, "hourlyPrev").getVisibility());

		Host.view(daily, "hourlyNext").performClick();
		assertEquals(View.INVISIBLE, Host.view(daily, "hourlyNext").getVisibility());
		Host.view(daily, "hourlyPrev").performClick();
		Host.view(daily, "hourlyPrev").performClick();
		assertEquals(now[0], Host.text(daily, "hourlyTime"));
	}
}
