/*
 * Persists the reminder lead-time spinner choice and rebuilds the alarms. A new position maps to a
 * millisecond count stored under "preretime", becomes the fragment's remindIndex, and triggers the
 * fragment's rescheduleAlarms so every reminder uses the new lead.
 */
package com.cyvomex.assist.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.cyvomex.util.AppUtils;

class RemindSelectedListener implements OnItemSelectedListener {
    final SettingFragment outer;

    RemindSelectedListener(SettingFragment settingfragment) {
        
        super();
        outer = settingfragment;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only react when the choice differs from the current one
		if (position != outer.remindIndex) {
			AppUtils.logDebug("onItemSelected -----> position = " + position + "  remindFlag = " + outer.remindIndex);
			// Positions 0 to 5 match the six labels built for this spinner; e.g. position 3 stores
			// 15 * 60 * 1000 = 900000 ms. restoreSettings sets remindIndex before selecting, so
			// the restoring selection matches and writes nothing.
			outer.prefsEditor = null;
			outer.prefsEditor = outer.prefs.edit();
			if (position == 0) {
				outer.prefsEditor.putInt("preretime", 0);
			} else if (position == 1) {
				outer.prefsEditor.putInt("preretime", 5 * 60 * 1000);
			} else if (position == 2) {
				outer.prefsEditor.putInt("preretime", 10 * 60 * 1000);
			} else if (position == 3) {
				outer.prefsEditor.putInt("preretime", 15 * 60 * 1000);
			} else if (position == 4) {
				outer.prefsEditor.putInt("preretime", 20 * 60 * 1000);
			} else if (position == 5) {
				outer.prefsEditor.putInt("preretime", 30 * 60 * 1000);
			}
			outer.prefsEditor.commit();
			outer.remindIndex = position;
			outer.rescheduleAlarms();
		}
	}

    @Override
    public void onNothingSelected(AdapterView<?> adapterview) {
    }
}
