/*
 * When an upload finishes, whatever its result, broadcasts the updata.assist.broadcast action with
 * flag "uploadend" and sends an empty service command through the activity. None of the result
 * arguments are read.
 */
package com.cyvomex.smartassist;

import android.content.Intent;

import com.cyvomex.config.AppConfig;
import com.cyvomex.net.ResultListener;
import com.cyvomex.util.AppUtils;

class UploadCallback implements ResultListener {

	UploadCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}

	final MainActivity activity;

	@Override
	public void onResult(int resultCode, String result, String disResultDesc) {

		Intent intent = new Intent();
		intent.putExtra("flag", "uploadend");
		intent.setAction("updata.assist.broadcast");
		activity.sendBroadcast(intent);
		activity.sendServiceIntent("");
		AppUtils.logDebug("ZTConstant.sessionid set = " + (AppConfig.sessionId != 0));

	}

}
