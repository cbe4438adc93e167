/*
 * Stand-in for the pinch-zoom sample library: changes the zoom state by a zoom factor around a
 * point or by a pan, keeping zoom between 1 and 8 and the pan inside the image.
 */
package com.sonyericsson.zoom;

public class DynamicZoomControl {
	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 8f;

	private final ZoomState mState = new ZoomState();
	private AspectQuotient mAspectQuotient = new AspectQuotient();

	public ZoomState getZoomState() {
		return mState;
	}

	public void setAspectQuotient(AspectQuotient aspectQuotient) {
		mAspectQuotient = aspectQuotient;
	}

	/** Zooms by factor f, keeping the point x, y (0..1 of the view) where it is. */
	public void zoom(float f, float x, float y) {
		float aspect = mAspectQuotient.get();
		float prevZoomX = mState.getZoomX(aspect);
		float prevZoomY = mState.getZoomY(aspect);
		mState.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mState.getZoom() * f)));
		float newZoomX = mState.getZoomX(aspect);
		float newZoomY = mState.getZoomY(aspect);
		mState.setPanX(mState.getPanX() + (x - .5f) * (1f / prevZoomX - 1f / newZoomX));
		mState.setPanY(mState.getPanY() + (y - .5f) * (1f / prevZoomY - 1f / newZoomY));
		limitPan();
		mState.notifyObservers();
	}

	/** Pans by dx, dy, given as parts of the view's width and height. */
	public void pan(float dx, float dy) {
		float aspect = mAspectQuotient.get();
		mState.setPanX(mState.getPanX() + dx / mState.getZoomX(aspect));
		mState.setPanY(mState.getPanY() + dy / mState.getZoomY(aspect));
		limitPan();
		mState.notifyObservers();
	}

	private void limitPan() {
		float aspect = mAspectQuotient.get();
		float halfX = .5f / mState.getZoomX(aspect);
		float halfY = .5f / mState.getZoomY(aspect);
		mState.setPanX(Math.max(Math.min(halfX, .5f), Math.min(Math.max(1f - halfX, .5f), mState.getPanX())));
		mState.setPanY(Math.max(Math.min(halfY, .5f), Math.min(Math.max(1f - halfY, .5f), mState.getPanY())));
	}
}
