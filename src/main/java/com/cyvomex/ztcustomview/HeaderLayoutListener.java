/*
 * Runs once after a global layout: it copies the header content's height into
 * listView.triggerHeight, then unregisters itself so later layouts leave that value unchanged.
 */
package com.cyvomex.ztcustomview;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final PullSlideListView listView;

	HeaderLayoutListener(PullSlideListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void onGlobalLayout()
	{
		this.listView.triggerHeight = this.listView.headerContent.getHeight();
		this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
