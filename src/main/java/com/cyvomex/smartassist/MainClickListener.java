/*
 * Handles clicks on the main activity's views by switching on the view id. The chat popup buttons
 * pass an action name to handleAction and dismiss the popup. Most of them also clear
 * currentResult, so a closing assist fragment will not show it again. Other ids hide the start
 * picture, close the tip popup, start the APK download service or stop speech.
 */
package com.cyvomex.smartassist;

import android.content.Intent;
import android.view.View;

import com.cyvomex.service.DownloadAPKService;
import com.cyvomex.util.AppUtils;

class MainClickListener implements View.OnClickListener {

	MainClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	final MainActivity activity;

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_cancel: {
			activity.dismissChatPopup();
			// Cancel also drops pendingEntry, which no other button here clears.
			activity.pendingEntry = null;
			activity.currentResult = null;

		}
			break;
		case R.id.chatviews: {
			activity.dismissChatPopup();
		}
			break;
		case R.id.btn_addremind:
			activity.handleAction("action", "remind.add");
			activity.dismissChatPopup();

			activity.currentResult = null;
			break;

		case R.id.btn_addcollect:

			activity.handleAction("action", "fav.add");
			activity.dismissChatPopup();
			activity.currentResult = null;
			break;

		case R.id.btn_url:

			// The url button keeps currentResult, unlike the other action buttons.
			activity.handleAction("url", "");
			activity.dismissChatPopup();
			break;
		case R.id.btn_call:

			activity.handleAction("action", "phone.call");
			activity.dismissChatPopup();
			activity.currentResult = null;
			break;
		case R.id.btn_message:

			activity.handleAction("action", "message.send");
			activity.dismissChatPopup();
			activity.currentResult = null;
			break;
		case R.id.iv_startpicture:

			if (activity.startPicture != null) {
				activity.startPicture.setVisibility(View.GONE);
			}
			break;

		case R.id.downapk:
			if (activity.tipPopup != null && activity.tipPopup.isShowing()) {
				activity.tipPopup.dismiss();
			}
			break;

		case R.id.btn_downurl:

			if (activity.tipPopup != null && activity.tipPopup.isShowing()) {
				activity.tipPopup.dismiss();
			}

			// The download URL travels as the button's tag and is cast to String, so the tag must
			// be a String or null.
			String url = (String) view.getTag();
			Intent intent = new Intent(activity, DownloadAPKService.class);
			intent.putExtra("downloadurl", url);
			activity.startService(intent);
			break;

		case R.id.ivRecord:

			// Tapping the record icon acts as a press on the stop button, but only while that
			// button is visible.
			if (activity.stopRecordButton != null
					&& activity.stopRecordButton.getVisibility() == View.VISIBLE) {
				activity.stopRecordButton.performClick();
			}

			break;
		case R.id.btn_stoprecord:
			AppUtils.logDebug("R.id.btn_stoprecord: mPopupWindows.toString()="
					+ activity.popupWindow + " mSpeechManager.isWorking()="
					+ activity.speechManager.isVadEnabled());

			activity.stopAllSpeech();
			break;

		}

	}

}
