/*
 * Logs in again on a background thread. It posts the user name and openId with the app version
 * code to the assistant server, and on success records the new session id and start time. It then
 * hands the result code to the activity's handler as message 2.
 */
package com.cyvomex.smartassist;

import android.os.Message;

import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.net.HttpUtil2;
import com.cyvomex.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ReLoginTask implements Runnable {

	ReLoginTask(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	final LoginActivity activity;

	@Override
	public void run() {
		String httpUrl = "http://assistant.example:8081/SmartAssistant/servlet?t=sac";
		String params = JsonCodec.buildAuthRequest(1, activity.userName, activity.openId,
				AppUtils.getVersionCode(activity.getApplicationContext()) + "").toString();

		String userData = HttpUtil2.post(httpUrl, params);
		// the response carries the session id, so only its presence is logged
		AppUtils.logDebug("login re login result received: " + (userData != null));

		// -1 stays if the reply cannot be parsed, and LoginResultHandler reports that as a server
		// error.
		int state = -1;

		try {
			JSONObject jsonObject = new JSONObject(userData);
			state = jsonObject.optInt("resultcode");
			if (state == 0) {
				long sessionId = jsonObject.optLong("sessionid");

				// A zero session id, which optLong returns when the field is missing, is not
				// stored, so the previous session and start time stay.
				if (!(sessionId == 0 || "".equals(sessionId))) {

					AppConfig.startTime = System.currentTimeMillis();
					AppConfig.sessionId = sessionId;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Message message = activity.handler.obtainMessage(2);
		message.arg1 = state;
		activity.handler.sendMessage(message);

	}

}
