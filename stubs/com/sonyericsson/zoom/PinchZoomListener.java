/*
 * Stand-in for the pinch-zoom sample library: a touch listener where two fingers zoom by the
 * change of their distance and one finger pans, both through the zoom control.
 */
package com.sonyericsson.zoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class PinchZoomListener implements View.OnTouchListener {
	private DynamicZoomControl mZoomControl;
	private float mX;
	private float mY;
	private float mDistance;

	public PinchZoomListener(Context context) {
	}

	public void setZoomControl(DynamicZoomControl control) {
		mZoomControl = control;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int width = Math.max(v.getWidth(), 1);
		int height = Math.max(v.getHeight(), 1);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			mY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mDistance = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays down pans on from where it is.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			mX = event.getX(stays);
			mY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float distance = distance(event);
				if (mDistance > 0 && distance > 0) {
					float midX = (event.getX(0) + event.getX(1)) / 2;
					float midY = (event.getY(0) + event.getY(1)) / 2;
					mZoomControl.zoom(distance / mDistance, midX / width, midY / height);
				}
				mDistance = distance;
			} else {
				mZoomControl.pan((mX - event.getX()) / width, (mY - event.getY()) / height);
				mX = event.getX();
				mY = event.getY();
			}
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
