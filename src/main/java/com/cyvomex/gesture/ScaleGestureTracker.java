/*
 * Adds pinch-zoom detection on top of multi-touch scrolling and flinging. Each event goes first to
 * a ScaleGestureDetector, whose listener is built with this tracker, and then to the inherited
 * handling. Scroll deltas are therefore still reported during a pinch, and isScaleInProgress lets
 * callers tell the two apart.
 */
package com.cyvomex.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(Build.VERSION_CODES.FROYO)
class ScaleGestureTracker extends MultiTouchGestureTracker {
	/**
	 * Field initializers run before the constructor body, so the listener exists when the detector
	 * is created.
	 */
	private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(this);

	private final ScaleGestureDetector scaleDetector;

	public ScaleGestureTracker(Context context) {
		super(context);

		scaleDetector = new ScaleGestureDetector(context, scaleListener);
	}

	@Override
	public boolean isScaleInProgress() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
