/*
 * Saves the selected spinner position under "imagesize" in the settings fragment's preferences
 * each time an item is selected.
 */
package com.cyvomex.assist.ui;

import android.view.View;
import android.widget.AdapterView;

class SpinnerImageSizeListener implements AdapterView.OnItemSelectedListener {
	final SettingFragment owner;

	SpinnerImageSizeListener(SettingFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		owner.prefsEditor = null;
		// A new editor is made for each selection and committed synchronously; unlike
		// SyncPeriodListener, there is no startup delay check.
		owner.prefsEditor = owner.prefs.edit();
		owner.prefsEditor.putInt("imagesize", position);
		owner.prefsEditor.commit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
