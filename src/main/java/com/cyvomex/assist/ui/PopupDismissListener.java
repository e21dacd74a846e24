/*
 * Clears the settings fragment's popupWindow reference when the popup closes, so later checks find
 * no open popup.
 */
package com.cyvomex.assist.ui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final SettingFragment owner;

	PopupDismissListener(SettingFragment settingfragment) {
		owner = settingfragment;
	}

	@Override
	public void onDismiss() {
		if (owner.popupWindow != null)
			owner.popupWindow = null;
	}
}
