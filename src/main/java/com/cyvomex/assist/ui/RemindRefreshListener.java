/*
 * Starts a new RemindRefreshTask on each pull refresh; load-more requests do nothing here.
 */
package com.cyvomex.assist.ui;

import com.cyvomex.ztcustomview.XListViewListener;

class RemindRefreshListener implements XListViewListener {
	final RemindFragment owner;
	RemindRefreshListener(RemindFragment fragment){
		this.owner = fragment;
	}
	@Override
	public void onRefresh() {
		new RemindRefreshTask(this)
				.execute();
	}

	@Override
	public void onLoadMore() {
		

	}

}
