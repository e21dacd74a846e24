/*
 * A list scroll listener with one extra callback that receives a header view.
 */
package com.cyvomex.ztcustomview;

import android.view.View;
import android.widget.AbsListView;

public abstract interface HeaderScrollListener extends AbsListView.OnScrollListener
{
	public abstract void onHeaderChanged(View header);
}
