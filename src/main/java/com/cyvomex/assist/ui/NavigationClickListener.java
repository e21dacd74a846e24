/*
 * Sends navigation taps to the fragment's dispatchEvent with action 2 for collect, 3 for remind
 * and 4 for settings. Tapping the remind or collect layouts clicks the matching button.
 */
package com.cyvomex.assist.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.cyvomex.smartassist.R;

class NavigationClickListener implements View.OnClickListener {
    private final NavigationFragment owner;
    NavigationClickListener(NavigationFragment owner){
    	this.owner = owner;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_collect:
			// A collect tap less than 1500 ms after the last accepted one is dropped; a tap 1000
			// ms later, for example, breaks out before anything changes.
			if (System.currentTimeMillis() - owner.lastClickTime < 1500) {
				break;
			}
			owner.lastClickTime = System.currentTimeMillis();
			// Zeroes the stored collectnum count in the smartassist preferences before the
			// collection is opened.
			SharedPreferences.Editor editor = owner.preferences.edit();
			editor.putInt("collectnum", 0);
			editor.commit();
			owner.dispatchEvent("NavigationFragment",
					2, 0);
			break;

		case R.id.btn_remind:
			owner.dispatchEvent("NavigationFragment",
					3, 0);
			break;

		case R.id.btn_setting:
			owner.dispatchEvent("NavigationFragment",
					4, 0);
			break;
		case R.id.rl_remind:
			owner.remindButton.performClick();
			break;
		case R.id.rl_collect:
			owner.collectButton.performClick();
			break;
		default:
			break;
		}
	
	}

}
