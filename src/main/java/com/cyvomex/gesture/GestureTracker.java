/*
 * Base of the gesture trackers: create picks an implementation by platform level and attaches the
 * callback, and subclasses translate MotionEvents into GestureCallback calls.
 */
package com.cyvomex.gesture;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

public abstract class GestureTracker {
	GestureCallback callback;
	
	public static GestureTracker create(Context context, GestureCallback callback) {
		GestureTracker tracker;
		int version = Build.VERSION.SDK_INT;

		// Below API level 5 only single-pointer tracking is used; levels 5 to 7 add pointer
		// switching, and level 8 and up add pinch scaling.
		if (version < Build.VERSION_CODES.ECLAIR) {
			tracker = new FlingGestureTracker(context);
		} else if (version < Build.VERSION_CODES.FROYO) {
			tracker = new MultiTouchGestureTracker(context);
		} else {
			tracker = new ScaleGestureTracker(context);
		}

		// The callback is set after construction, so constructors must not use it.
		tracker.callback = callback;
		return tracker;
	}

	public abstract boolean isScaleInProgress();

	public abstract boolean onTouchEvent(MotionEvent event);
}
