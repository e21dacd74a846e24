/*
 * When a popup reports that it was dismissed, hides the activity's lead layout and drops the
 * reference, so later calls do nothing.
 */
package com.cyvomex.smartassist;

import android.view.View;

import com.cyvomex.ztcustomview.DismissCallback;

class PopupDismissListener implements DismissCallback {

	PopupDismissListener(MainActivity mainActivity) {

		activity = mainActivity;
	}

	final MainActivity activity;

	@Override
	public void notifyDismissed() {
		if (activity.leadLayout != null) {
			activity.leadLayout.setVisibility(View.GONE);
		}
		activity.leadLayout = null;
	}

}
