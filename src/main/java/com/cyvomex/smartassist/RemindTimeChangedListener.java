/*
 * Stores each time picker change on NewRemind as strings for the OK button, and marks the reminder
 * modified.
 */
package com.cyvomex.smartassist;

import android.widget.TimePicker;

class RemindTimeChangedListener implements TimePicker.OnTimeChangedListener {
    final NewRemind remind;

    RemindTimeChangedListener(NewRemind remind) {
        this.remind = remind;
    }

    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Only zero is padded: hour 0 becomes "00", but hour 7 stays "7" and minute 5 stays "5".
        remind.hour = hourOfDay == 0 ? "00" : new StringBuilder(String.valueOf(hourOfDay)).toString();
        remind.minute = minute == 0 ? "00" : new StringBuilder(String.valueOf(minute)).toString();
        remind.isModified = true;
    }
}
