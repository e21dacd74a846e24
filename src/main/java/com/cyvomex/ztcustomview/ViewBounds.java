package com.cyvomex.ztcustomview;

/**
 * Holds a rectangle as left and top plus width and height, all starting at 0.
 */
class ViewBounds
{
	int left;
	int top;
	int width;
	int height;
	final ZTMainView mainView;
	
	ViewBounds(ZTMainView mainView)
	{
		this.mainView = mainView;
	}
}
