/*
 * Tab-group activity that opens the Tenday screen as its child under the id "Tenday" when it is
 * created.
 */
package com.garsavan.ui.common;

import android.content.Intent;
import android.os.Bundle;

import com.garsavan.ui.Tenday;

public class TendayGroup extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startChildActivity("Tenday", new Intent(this, Tenday.class));
	}

	
}
