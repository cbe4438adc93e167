/*
 * Tab-group activity that opens the Daily screen as its child under the id "Daily", and calls the
 * base class's finishSetting after each resume.
 */
package com.garsavan.ui.common;

import android.content.Intent;
import android.os.Bundle;

import com.garsavan.ui.Daily;

public class DailyGroup extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startChildActivity("Daily", new Intent(this, Daily.class));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.finishSetting();
	}



}
