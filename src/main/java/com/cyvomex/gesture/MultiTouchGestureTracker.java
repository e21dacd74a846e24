/*
 * Extends single-pointer tracking to multi-touch events by following one active pointer id. Before
 * each event reaches the inherited logic, it updates the active id and resolves it to an index,
 * which the overridden getEventX/getEventY then read. When the active pointer lifts, another
 * pointer takes over and lastX/lastY move to it, so the next delta does not leap.
 */
package com.cyvomex.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
class MultiTouchGestureTracker extends FlingGestureTracker {

	private int activePointerId = -1;
	private int activePointerIndex = 0;

	public MultiTouchGestureTracker(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// E.g. action 0x0106 is ACTION_POINTER_UP for pointer index 1: (0x0106 & 0xff00) >> 8
			// = 1.
			int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				int newPointerIndex = 0;
				// The replacement is index 1 when index 0 lifted, otherwise index 0.
				if (pointerIndex == 0) {
					newPointerIndex = 1;
				}
				activePointerId = event.getPointerId(newPointerIndex);
				lastX = event.getX(newPointerIndex);
				lastY = event.getY(newPointerIndex);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerId = -1;
			break;
		}
		// After UP or CANCEL the id is -1, so id 0 is looked up instead; when the resulting index
		// is unusable, the reads below fall back to getX()/getY() through their catch.
		activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
		return super.onTouchEvent(event);
	}

	@Override
	float getEventX(MotionEvent event) {
		float x;
		try {
			x = event.getX(activePointerIndex);
		} catch (Exception ex) {
			x = event.getX();
		}
		return x;
	}

	@Override
	float getEventY(MotionEvent event) {
		float y;
		try {
			y = event.getY(activePointerIndex);
		} catch (Exception ex) {
			y = event.getY();
		}
		return y;
	}
}
