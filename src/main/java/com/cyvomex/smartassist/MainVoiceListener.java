/*
 * Reacts to recording timer ticks by updating MainActivity's time label and clicking its stop
 * button once the count reaches 120.
 */
package com.cyvomex.smartassist;

import android.graphics.Color;

import com.cyvomex.ztcustomview.TimeListener;

class MainVoiceListener implements TimeListener {

	final MainActivity activity;

	MainVoiceListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeChanged(int times, String time) {
		// Ticks 116 to 119 turn the label red; at 120 or more, recording is stopped through the
		// stop button's click handler.
		if (times < 120) {
			if (activity.timeView != null) {
				if (times > 115) {
					activity.timeView.setTextColor(Color.RED);
				}
				activity.timeView.setText("" + time);
			}
		} else {
			if (activity.stopRecordButton != null) {
				activity.stopRecordButton.performClick();
			}
		}
	}
}
