package com.cyvomex.gesture;

import android.view.ScaleGestureDetector;

/**
 * Hands each pinch step of the tracker's ScaleGestureDetector on to the tracker's callback.
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

	final ScaleGestureTracker tracker;

	ScaleListener(ScaleGestureTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		tracker.callback.onScale(detector.getScaleFactor(), detector.getFocusX(),
				detector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
