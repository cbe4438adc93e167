/*
 * Tab-group activity that opens the More screen as its child under the id "More" when it is
 * created.
 */
package com.garsavan.ui.common;

import android.content.Intent;
import android.os.Bundle;

import com.garsavan.wt360weather.more.More;

public class MoreGroup extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startChildActivity("More", new Intent(this, More.class));
	

	}

}
