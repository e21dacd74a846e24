/*
 * Two no-argument callbacks, onRefresh and onLoadMore, for list owners to implement.
 */
package com.cyvomex.ztcustomview;

public abstract interface XListViewListener
{
	public abstract void onRefresh();

	public abstract void onLoadMore();
}
