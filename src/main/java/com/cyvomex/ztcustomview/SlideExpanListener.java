package com.cyvomex.ztcustomview;

import android.view.View;

/**
 * onExpand is called when a menu is expanded.
 *
 */
public abstract interface SlideExpanListener
{
    /**
     * when expand toggle item, get the view of item and control the list view
     * @param position
     * @param view
     */
	public abstract void onExpand(int position, View view);
}
