/*
 * Tab-group activity that opens the web-content screen as its child under the id "ShowWebContent",
 * passing the fixed string "IntractiveURL" in the appURL extra.
 */
package com.garsavan.ui.common;

import android.content.Intent;
import android.os.Bundle;

import com.garsavan.wt360weather.more.ShowWebContent;

public class MapGroup extends TabGroupActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent showContent = new Intent(this, ShowWebContent.class);
		showContent.putExtra("appURL", "IntractiveURL");
		
		startChildActivity("ShowWebContent", showContent);
		
	}
	
	

}
