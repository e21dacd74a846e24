/*
 * Runs main-activity work posted by message code: 1 closes the chat popup, 2 plays the loaded
 * sound, 3 updates the volume animation, 4 and 6 start the assistant service when a session
 * exists, 5 hides the start picture, 7 runs a pending start-record action.
 */
package com.cyvomex.smartassist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvomex.config.AppConfig;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.util.AppUtils;

@SuppressLint("HandlerLeak")
class MainHandler extends Handler {

	MainHandler(MainActivity mainActivity) {
		activity = mainActivity;
	}

	final MainActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (activity.chatPopup != null) {
				int flag = msg.arg1;
				// The close is applied only when arg1 equals popupCount, so a message carrying an
				// older count leaves the current popup open.
				if (activity.popupCount == flag) {
					activity.chatPopup.dismiss();
					activity.chatPopup = null;
				} else {
					AppUtils.logDebug("chatEndFlag != flag");
				}
			}
			break;
		case 2:
			activity.soundPool.play(activity.soundId, 1, 1, 0, 0, 1);
			break;
		case 3:// 更新音量动画
			activity.updateVolumeAnimation();

			break;
		case 4:
			// A successful login in ReLoginTask sets sessionId above zero; without one the service
			// is not started.
			if (AppConfig.sessionId > 0) {

				Intent initService = new Intent(activity, ZTAssistService.class);
				initService.putExtra("init", "init");
				activity.startService(initService);
			}

			break;

		case 5:
			if (activity.startPicture != null) {
				if (activity.startPicture.getVisibility() == View.VISIBLE) {
					activity.startPicture.setVisibility(View.GONE);
				}
			}

			break;
		case 6:
			if (AppConfig.sessionId > 0) {

				Intent serviceIntent = new Intent(activity,
						ZTAssistService.class);
				serviceIntent.putExtra("intent", "checktime");
				activity.startService(serviceIntent);

			}
			break;

		case 7:
			AppUtils.logDebug("startAction 843 = " + activity.action);
			if (activity.action != null && "startrecord".equals(activity.action)) {

				if (activity.fragmentListener != null) {
					// Acts as the navigation fragment's index 1, which starts recording; the -1
					// action is not used on that path. Clearing action afterwards makes it run
					// only once.
					activity.fragmentListener.onChange("NavigationFragment",
							-1, 1);
				}
				activity.action = null;
			}
			break;
		}
	}
}
