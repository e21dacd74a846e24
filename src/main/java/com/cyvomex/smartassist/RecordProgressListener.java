/*
 * Drives the recording timer from tick values. Below 600, it shows the time text, turning it red
 * after 590; at 600 or more, it clicks the stop button to end recording.
 */
package com.cyvomex.smartassist;

import android.graphics.Color;

import com.cyvomex.ztcustomview.TimeListener;

class RecordProgressListener implements TimeListener {
    final NewCollectActivity activity;

    RecordProgressListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(int time, String text) {
        if (time < 600) {
            if (activity.mTimeView != null) {
                if (time > 590)
                    activity.mTimeView.setTextColor(Color.RED);
                activity.mTimeView.setText(""+text);
            }
        } else {
            // performClick runs the stop button's own listener, so reaching the limit ends
            // recording the same way a tap does.
            if (activity.mStopRecordButton != null)
                activity.mStopRecordButton.performClick();
        }
    }
}
