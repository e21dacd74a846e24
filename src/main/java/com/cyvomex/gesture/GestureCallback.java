/*
 * Receives the fling, scroll and scale results that the gesture trackers produce.
 */
package com.cyvomex.gesture;

public interface GestureCallback {
	void onFling(float x, float y, float vx, float vy);

	void onScroll(float dx, float dy);

	void onScale(float scaleFactor, float focusX, float focusY);
}
