/*
 * Stores each date picker change on NewRemind as strings for the OK button to use, and marks the
 * reminder modified.
 */
package com.cyvomex.smartassist;

import android.widget.DatePicker;

class RemindDateChangedListener implements DatePicker.OnDateChangedListener {
    final NewRemind remind;

    RemindDateChangedListener(NewRemind remind) {
        this.remind = remind;
    }

    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        remind.year = "" + year;
        // DatePicker months start at 0, so month 2 is stored as "3", with no zero padding.
        remind.month = "" + (monthOfYear + 1);
        remind.day = "" + dayOfMonth;
        remind.isModified = true;
    }
}
