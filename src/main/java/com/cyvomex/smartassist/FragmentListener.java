/*
 * Routes events raised by the app's fragments to the main activity. Each event names its source
 * fragment, an action code and a parameter, and the listener turns it into a fragment switch, a
 * recording start, a popup or an activity launch. It reads and writes the activity's shared state
 * directly, chiefly currFragment, the index of the fragment now shown, and pendingFragmentIndex,
 * the fragment to show again when the assist fragment closes.
 */
package com.cyvomex.smartassist;

import android.content.Intent;

import com.cyvomex.callback.FragmentChangeListener;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.assist.ui.FragmentCallback;

@SuppressWarnings("rawtypes")
class FragmentListener implements FragmentChangeListener {

	FragmentListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	final MainActivity activity;

	@SuppressWarnings("unchecked")
	@Override
	public void onChange(String fragmentName, int action, Object params) {

		if ("NavigationFragment".equals(fragmentName)) {
			// params is cast to Integer, so this fragment must pass a boxed int; null or any other
			// type throws here.
			int index = (Integer) params;
			if (index == 0) {
				activity.switchFragment(action, 0, action);
			} else if (index == 1) {
				activity.startRecord(2, false);
			} else if (index == 2) {
				activity.startRecord(2, true);
			}
		} else if ("AssistFragment".equals(fragmentName)) {// 情景助理click
															// action;0:display,back
															// ;1:startRecord
															// search;2:remind
															// ,collect
			if (action == 0) {
				// Closing the assist fragment shows again whichever fragment pendingFragmentIndex
				// names and makes it current.
				android.support.v4.app.FragmentTransaction ft = activity.fragmentManager.beginTransaction();

				ft.setCustomAnimations(0, R.anim.push_right_out);
				if (activity.pendingFragmentIndex == 2) {
					ft.show(activity.collectFragment);
					activity.currFragment = 2;
				} else if (activity.pendingFragmentIndex == 3) {
					ft.show(activity.remindFragment);
					activity.currFragment = 3;
				} else if (activity.pendingFragmentIndex == 0) {
					ft.show(activity.navigationFragment);
					activity.currFragment = 0;
				}
				// Reset to -1 so a later close cannot restore a stale fragment.
				activity.pendingFragmentIndex = -1;
				ft.remove(activity.assistFragment);
				ft.commit();

				// After closing, a stored result that carries more than one semantic result goes
				// back to showPopupResult.
				if (activity.currentResult != null
						&& activity.currentResult.getSemResults().length > 1) {

					activity.showPopupResult(activity.currentResult);

				}

			} else if (action == 1) {// start record
				activity.startRecord(3, false);

			} else if (action == 2) {// remind or collect popup click
				activity.showPopupResult((ResultEntry) params);
			}
		} else if ("CollectFragment".equals(fragmentName)) {// 收藏

			if (action == 0) {
				activity.swapFragments(0, activity.navigationFragment,
						activity.collectFragment);

			} else if (action == 1) {
				activity.startRecord(4, false);
			} else if (action == 2) {
				// The fragment at index 1 receives params with event code 3 before it is switched
				// to, so it already holds the data when shown.
				FragmentCallback callback = activity.fragments.get(1);
				callback.onEvent(params, 3);

				activity.switchFragment(1, 2, 1);

			} else if (action == 3) {

				Intent recordVoice = new Intent(activity,
						NewCollectActivity.class);
				recordVoice.putExtra("flag", 5);

				activity.startActivity(recordVoice);

				activity.overridePendingTransition(R.anim.push_right_in, 0);
			}
		} else if ("RemindFragment".equals(fragmentName)) {
			if (action == 0) {
				// Unlike the other sources, action 0 here carries a sub-choice in params: 0
				// returns to navigation, 1 starts recording.
				int index = (Integer) params;
				if (index == 0) {
					activity.swapFragments(0, activity.navigationFragment,
							activity.remindFragment);
				} else if (index == 1) {
					activity.startRecord(5, false);
				}

			} else {
				// Any action other than 0 forwards params to fragment 1 and switches to it, as the
				// collect branch does for action 2.
				FragmentCallback callback = activity.fragments.get(1);
				callback.onEvent(params, 3);

				activity.switchFragment(1, 3, 1);
			}
		} else if ("SettingFragment".equals(fragmentName)) {

			if (action == 0) {

				activity.swapFragments(0, activity.navigationFragment,
						activity.settingFragment);

			} else if (action == 1) {
				activity.startRecord(2, false);
			}

		} else if ("mainactivity".equals(fragmentName)) {

			// Events from the main activity go to fragment 1; switchFragment is skipped when it is
			// already current, and currFragment ends as 1 either way.
			FragmentCallback callback = activity.fragments.get(1);
			callback.onEvent(params, 3);

			if (activity.currFragment != 1) {
				activity.switchFragment(1, 0, 1);
			}
			activity.currFragment = 1;
		}
	}

}
