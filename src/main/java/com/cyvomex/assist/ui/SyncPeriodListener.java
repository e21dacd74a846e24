/*
 * Turns a chosen sync period into a start time, broadcasts a sync request with it, and then tells
 * the user that syncing has begun.
 */
package com.cyvomex.assist.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class SyncPeriodListener implements AdapterView.OnItemSelectedListener {
	private final long createdTime;
	final SettingFragment owner;

	SyncPeriodListener(SettingFragment settingfragment, long createdTime) {
		owner = settingfragment;
		this.createdTime = createdTime;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// ignore selections within 800 ms of creation
		if (System.currentTimeMillis() - createdTime < 800)
			return;
		// One month counts as 30 days, which is 2,592,000,000 ms. Positions 0 to 3 multiply it by
		// 1, 3, 6 or 12, so position 1 reaches back 7,776,000,000 ms from now.
		long month = 30L * 24L * 60L * 60L * 1000L;
		if (position == 0)
			month *= 1L;
		else if (position == 1)
			month *= 3L;
		else if (position == 2)
			month *= 6L;
		else if (position == 3)
			month *= 12L;
		long formTime = System.currentTimeMillis() - month;
		// Position 4 means all data and uses a start time of 0; any other position keeps the
		// one-month span.
		if (position == 4)
			formTime = 0L;
		Intent intent = new Intent();
		intent.setAction("updata.assist.broadcast");
		intent.putExtra("action", "upstate");
		intent.putExtra("flag", "loginsuccess");
		intent.putExtra("formtime", formTime);
		intent.putExtra("isSync", true);
		owner.getActivity().sendBroadcast(intent);
		Toast.makeText(this.owner.getActivity(), "数据正在同步中...", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
