/*
 * Runs the time view's one-second tick loop through what-1 messages. With count 3 it reports 0, 1
 * and 2, then reports 3 once and stops reposting.
 */
package com.cyvomex.ztcustomview;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler {

	final ZTTimeView timeView;
	
	TimerHandler(ZTTimeView timeView) {
		this.timeView = timeView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (timeView.elapsed < timeView.count && !timeView.stopped) {
				// Without a listener nothing is posted and elapsed stays put, so the ticking ends.
				if (timeView.listener != null) {
					timeView.handler.sendMessageDelayed(timeView.handler.obtainMessage(1), 1000);
					timeView.listener.onTimeChanged(timeView.elapsed, timeView.formatTime(timeView.elapsed));
					timeView.elapsed++;
				}
			} else {
				if (!timeView.stopped && timeView.listener != null) {
					timeView.listener.onTimeChanged(timeView.elapsed, timeView.formatTime(timeView.elapsed));
				}
			}
		}
		super.handleMessage(msg);
	}
}
