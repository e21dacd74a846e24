/*
 * SlideListView fires onItemTouch on touch-down unless the touch hits position 0.
 */
package com.cyvomex.ztcustomview;

public abstract interface SlideTouchListener
{
	public abstract void onItemTouch();
}
