/*
 * Shows an animated weather map. It fills in the title and date-range text and an optional legend
 * from the launching Intent's extras. It then builds a looping AnimationDrawable from the
 * drawables in Map.views and plays it in either the radar container or the standard map container,
 * leaving only that container visible.
 */
package com.garsavan.wt360weather.map;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.utils.AppPreference;

public class MapAnimation extends Wt360BaseActivity {
	private Drawable mMap;
	private AnimationDrawable ad;
	private ImageView imganim, imganimRadar;
	private int cntImages;
	private TextView text;
	private ImageView imgLegend ;
	private RelativeLayout mWeatherMap, mWeatherMapRadar;
	private Drawable mPlaceHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(AppPreference.getResourceID("mapnaimation", "layout", getApplicationContext()));
		
		Bundle extras = getIntent().getExtras();

		text = (TextView) findViewById(AppPreference.getResourceID("mapAnimationTitle", "id", getApplicationContext()));
		text.setText(extras.getString("mapTitle"));

		// The same text field is reused for the date view, and mapStart and mapEnd are joined with
		// a hyphen, so "Mon" and "Wed" give "Mon-Wed".
		text = (TextView) findViewById(AppPreference.getResourceID("mapAnimationDate", "id", getApplicationContext()));
		text.setText(String.format("%s-%s", extras.getString("mapStart"),
				extras.getString("mapEnd")));
		
		imgLegend = (ImageView) findViewById(AppPreference.getResourceID("mapAnimationLegend", "id", getApplicationContext()));
		mWeatherMap = (RelativeLayout)findViewById(AppPreference.getResourceID("weatherMap", "id", getApplicationContext()));
		mWeatherMapRadar = (RelativeLayout)findViewById(AppPreference.getResourceID("weatherMapRadar", "id", getApplicationContext()));
		
		// The globe placeholder is used as a frame when neither the current entry nor the first
		// entry of Map.views is available.
		mPlaceHolder = new BitmapDrawable( BitmapFactory.decodeResource(getResources(), AppPreference.getResourceID("globe", "drawable", getApplicationContext())));
		
		// The mapType extra must be present, because equals is called on it directly; any value
		// other than "radar" selects the standard map.
		boolean isradar = extras.getString("mapType").equals("radar");
		
		int legendRESID = extras.getInt("mapLegend");
		// A legend resource id of 0 means no legend. This is also what getInt returns when the
		// mapLegend extra is absent.
		if(legendRESID == 0){
			imgLegend.setVisibility(ImageView.GONE);
		}else{
			imgLegend.setVisibility(ImageView.VISIBLE);
			imgLegend.setImageResource(legendRESID);
		}
		
		ad = new AnimationDrawable(); 	
		imganim = (ImageView) findViewById(AppPreference.getResourceID("mapAnimationImage", "id", getApplicationContext()));
		imganimRadar = (ImageView) findViewById(AppPreference.getResourceID("mapAnimationImageRadar", "id", getApplicationContext()));
		cntImages = Map.views.size();
		// Each frame shows for 500 ms, so five entries in Map.views give a 2.5 second cycle.
		for (int i = 0; i < cntImages; i++) {
			mMap = Map.views.get(i);
			// fall back to the first frame, then to the placeholder
			if (mMap == null) {
				mMap = Map.views.get(0);
			}
			if (mMap == null) {
				mMap = mPlaceHolder;
			}
			ad.addFrame(mMap, 500);
		}
		
		// setVisibility(4) is INVISIBLE and 0 is VISIBLE, so the hidden container keeps its layout
		// space. Posting the drawable, which is a Runnable, to the view starts it once the view is
		// attached, and setOneShot(false) makes it loop.
		if(isradar){
			mWeatherMap.setVisibility(4);
			imganimRadar.setBackgroundDrawable(ad);
			ad.setOneShot(false);
			imganimRadar.post(ad);
			mWeatherMapRadar.setVisibility(0);
		}else
		{
			mWeatherMapRadar.setVisibility(4);
			imganim.setBackgroundDrawable(ad);
			ad.setOneShot(false);
			imganim.post(ad);
			mWeatherMap.setVisibility(0);
		}
	}
	
	public void goBack(View v){
		finish();
	}

}
