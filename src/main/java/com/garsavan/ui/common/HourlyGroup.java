/*
 * Tab-group activity that opens the Hourly screen as its child under the id "Hourly" when it is
 * created.
 */
package com.garsavan.ui.common;

import android.content.Intent;
import android.os.Bundle;

import com.garsavan.ui.Hourly;

public class HourlyGroup extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startChildActivity("Hourly", new Intent(this, Hourly.class));
	}
	
	

}
