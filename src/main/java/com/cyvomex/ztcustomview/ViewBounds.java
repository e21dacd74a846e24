package com.cyvomex.ztcustomview;

/**
 * Holds a rectangle as its left, right, top and bottom edges, all starting at 0.
 */
class ViewBounds
{
	int left;
	int right;
	int top;
	int bottom;
	final ZTMainView mainView;
	
	ViewBounds(ZTMainView mainView)
	{
		this.mainView = mainView;
	}
}
