/*
 * A callback interface that receives a page index as an int.
 */
package com.cyvomex.ztcustomview;

public abstract interface PageIndexListener
{
	public abstract void onPageIndex(int index);
}
