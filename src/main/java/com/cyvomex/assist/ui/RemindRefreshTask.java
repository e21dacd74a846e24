/*
 * Waits one second on a background thread. Then, on the main thread, it stops the list's refresh
 * indicators through refreshList and asks the adapter to load more, reaching the fragment through
 * the listener's owner field.
 */
package com.cyvomex.assist.ui;

import android.os.AsyncTask;

class RemindRefreshTask extends AsyncTask<Void, Void, Void> {
	final private RemindRefreshListener owner;
	RemindRefreshTask(RemindRefreshListener remindRefreshListener){
		this.owner = remindRefreshListener;
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		owner.owner.refreshList();
		// 获得更多数据  刷新数据
		owner.owner.adapter.loadMore();
	}

}
