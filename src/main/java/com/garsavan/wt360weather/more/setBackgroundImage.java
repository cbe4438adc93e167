/*
 * Shows a background picker screen. On creation it collects the drawables named default0 to
 * default12 that resolve to a nonzero resource ID, then steps through them from a tagged view's
 * click handler or a horizontal fling, wrapping at both ends. Each step sets the layout's
 * background and stores the new index through appPref. The list, count and layout are plain fields
 * set in onCreate, so no step may run before onCreate has finished.
 */
package com.garsavan.wt360weather.more;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garsavan.ui.Wt360BaseActivity;
import com.garsavan.utils.AppPreference;

import java.util.ArrayList;

public class setBackgroundImage extends Wt360BaseActivity {
	RelativeLayout linearLayout;
	ArrayList<Integer> list;
	/**
	 * Starts at 0 each time the activity is created; onCreate does not load a saved index.
	 */
	int imageIndex = 0;
	int imageCount = 0;
	View.OnTouchListener gestureListener;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		list = new ArrayList<Integer>();
		for (int i = 0; i <= 12; i++) { 
			int resBackGround = AppPreference.getResourceID(String.format("default%d", i), "drawable", getApplicationContext());
			if (resBackGround != 0){
				list.add(resBackGround);
				imageCount++;
			}
		}
		// imageCount turns from a count into the last valid list index: with all 13 names found it
		// ends at 12, with none found at -1.
		imageCount--;
		setContentView(AppPreference.getResourceID("setbackground", "layout", getApplicationContext()));
		linearLayout = (RelativeLayout) findViewById(AppPreference.getResourceID("bg_layout","id", getApplicationContext()));

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};


	}
	/**
	 * Any view using this handler needs a tag such as 1 or -1; tag text that is not an integer
	 * makes parseInt throw NumberFormatException.
	 */
	public void changeBack(View v){
		// The view's tag holds the step to move by
		int offSet = Integer.parseInt(v.getTag().toString());
		changeBack(offSet);
	}
	private void changeBack(int offSet){
		// With imageCount 12, index 12 plus 1 wraps to 0, index 0 minus 1 wraps to 12, and index 5
		// plus 1 simply becomes 6.
		if (imageIndex == imageCount && offSet == 1) {
			imageIndex = 0;
		} else if (imageIndex == 0 && offSet == -1) {
			imageIndex = imageCount;
		} else
			imageIndex += offSet;

		// The image the index moved to is shown and saved.
		linearLayout.setBackgroundResource((list.get(imageIndex)));
		appPref.UpdateBackGround(imageIndex);
	}
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A fling that drifts more than 250 pixels vertically is ignored. Otherwise,
				// horizontal travel over 120 pixels at more than 200 pixels per second steps
				// forward for a leftward swipe and back for a rightward one.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe			
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {				
					changeBack(1);		
				}  //left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					changeBack(-1);
				} 
			} catch (Exception e) {
			}
			return false;
		}
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		return gestureDetector.onTouchEvent(event);
	}
}
