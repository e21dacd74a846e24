/*
 * Turns a stream of touch events into scroll and fling callbacks for a single pointer. ACTION_DOWN
 * starts a VelocityTracker and records the start point. Each ACTION_MOVE past the touch slop
 * reports the delta since the last reported point. ACTION_UP computes velocity and may report a
 * fling, and both UP and CANCEL recycle the tracker. Coordinates come from getEventX/getEventY so
 * that subclasses can choose which pointer is read, and lastX/lastY are shared with them.
 */
package com.cyvomex.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class FlingGestureTracker extends GestureTracker {
	
	/**
	 * Last reported position that deltas are measured from; it only advances while dragging, so
	 * small moves made before the slop is crossed add up.
	 */
	float lastX, lastY;
	final float touchSlop;
	final float minFlingVelocity;

	private VelocityTracker velocityTracker;
	private boolean dragging;

	public FlingGestureTracker(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean isScaleInProgress() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x, y;
		float dx, dy;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);
			lastX = getEventX(event);
			lastY = getEventY(event);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			x = getEventX(event);
			y = getEventY(event);
			dx = x - lastX;
			dy = y - lastY;
			// dragging starts once the pointer has moved past the touch slop
			if (!dragging) {
				// E.g. dx=3 and dy=4 give a distance of 5, which starts dragging when touchSlop is
				// at most 5; the flag then stays set until the next ACTION_DOWN.
				dragging = (float) Math.sqrt(dx * dx + dy * dy) >= touchSlop;
			}
			if (dragging) {
				callback.onScroll(dx, dy);

				lastX = x;
				lastY = y;
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging && velocityTracker != null) {
				lastX = getEventX(event);
				lastY = getEventY(event);
				velocityTracker.addMovement(event);
				// A unit of 1000 makes the velocities pixels per second, comparable with the
				// scaled minimum fling velocity.
				velocityTracker.computeCurrentVelocity(1000);
				dx = velocityTracker.getXVelocity();
				dy = velocityTracker.getYVelocity();
				if (Math.max(Math.abs(dx), Math.abs(dy)) >= minFlingVelocity) {
					// Velocities are negated: a finger moving right at 800 px/s reports vx = -800.
					callback.onFling(lastX, lastY, -dx, -dy);
				}
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}

		return true;
	}

	float getEventX(MotionEvent event) {
		return event.getX();
	}

	float getEventY(MotionEvent event) {
		return event.getY();
	}
}
