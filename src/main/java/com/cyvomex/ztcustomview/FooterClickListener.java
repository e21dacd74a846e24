/*
 * Clicking the footer asks the owning PullSlideListView to start loading more items.
 */
package com.cyvomex.ztcustomview;

import android.view.View;

class FooterClickListener implements View.OnClickListener
{
	final PullSlideListView listView;

	FooterClickListener(PullSlideListView listView)
	{
		this.listView = listView;
	}

	@Override
	public void onClick(View v)
	{
		this.listView.startLoadMore();
	}
}
