/*
 * Stand-in for the pinch-zoom sample library: the ratio of the content's aspect to the view's,
 * which the zoom state needs to keep the image's proportions.
 */
package com.sonyericsson.zoom;

import java.util.Observable;

public class AspectQuotient extends Observable {
	private float mAspectQuotient = 1f;

	public float get() {
		return mAspectQuotient;
	}

	public void updateAspectQuotient(float viewWidth, float viewHeight, float contentWidth,
			float contentHeight) {
		if (viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0 || contentHeight <= 0) {
			return;
		}
		float quotient = (contentWidth / contentHeight) / (viewWidth / viewHeight);
		if (quotient != mAspectQuotient) {
			mAspectQuotient = quotient;
			setChanged();
		}
	}
}
