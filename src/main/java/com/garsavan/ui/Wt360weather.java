/*
 * Builds the main tabbed screen with five tabs, each hosting a group activity, then seeds the
 * session date with today. The tab host is kept in a static field so other screens can switch
 * tabs.
 */
package com.garsavan.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.garsavan.ui.common.DailyGroup;
import com.garsavan.ui.common.HourlyGroup;
import com.garsavan.ui.common.MapGroup;
import com.garsavan.ui.common.MoreGroup;
import com.garsavan.ui.common.TendayGroup;
import com.garsavan.utils.AppPreference;
import com.garsavan.utils.DateUtil;

import java.util.Date;

public class Wt360weather extends TabActivity {
	/**
	 * Static so Wt360BaseActivity can switch tabs; indexes follow the addTab order: 0 Daily, 1
	 * TenDay, 2 Hourly, 3 Map, 4 More.
	 */
	public static TabHost tabHost;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppPreference.getResourceID("main", "layout", getApplicationContext()));
		
		tabHost = getTabHost(); 
		
		// Tab for Daily
	    addTab(DailyGroup.class,"Daily",AppPreference.getResourceID("tab_daily", "drawable", getApplicationContext()));
		
	    // Tab for Ten Day Forecast
	    addTab(TendayGroup.class,"TenDay",AppPreference.getResourceID("tab_tenday", "drawable", getApplicationContext()));
	    
	    // Tab for Hourly Forecast
	    addTab(HourlyGroup.class,"Hourly",AppPreference.getResourceID("tab_hourly", "drawable", getApplicationContext()));
	    
	    //Tab for Map
	    addTab(MapGroup.class,"Map",AppPreference.getResourceID("tab_map", "drawable", getApplicationContext()));
	    
	    //Tab for More
	    addTab(MoreGroup.class,"More",AppPreference.getResourceID("tab_more", "drawable", getApplicationContext()));
	    
		
	    // Today's string is parsed into a Date once, so sessionDate and dateFormatted are both
	    // derived from the same value.
	    Date toDay = DateUtil.getDatefromAPIString(DateUtil.getTodayString());  
	    AppPreference.appSession.sessionDate = DateUtil.getAPIDateString(toDay);
	    AppPreference.appSession.dateFormatted = DateUtil.getDisplayDateString(toDay);
	    
	}
	
	/**
	 * Each tab tag is "tab" plus the label, for example "tabTenDay"; the indicator is a custom
	 * layout where only the icon is set.
	 */
	private void addTab(Class<?> cls,String lbl,int drawableID){
		Intent intent = new Intent().setClass(this, cls);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + lbl);
	    
		// Passing the tab widget as parent with attachToRoot false gives the view its layout
		// params while leaving it to the TabHost to add it.
		View tabIndicator = LayoutInflater.from(this).inflate(AppPreference.getResourceID("tab_indicator", "layout", getApplicationContext()), getTabWidget(), false);
	    ImageView icon = (ImageView) tabIndicator.findViewById(AppPreference.getResourceID("icon", "id", getApplicationContext()));
	    icon.setImageResource(drawableID);
	    spec.setIndicator(tabIndicator);
	    spec.setContent(intent);
	    tabHost.addTab(spec);
	}
}
