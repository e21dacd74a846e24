/*
 * Sends the user's feedback text and the current session id as a JSON object to the assistant
 * servlet, then logs the reply. The post returns its result directly, so this runnable belongs on
 * a background thread. Any exception is printed and dropped, so the caller never learns of a
 * failure.
 */
package com.cyvomex.assist.ui;

import org.json.JSONObject;

import com.cyvomex.config.AppConfig;
import com.cyvomex.net.HttpUtil2;
import com.cyvomex.util.AppUtils;

class FeedbackRunnable implements Runnable {
	private final String content;
	final SettingFragment owner;

	FeedbackRunnable(SettingFragment settingfragment, String content) {
		owner = settingfragment;
		this.content = content;
	}

	@Override
	public void run() {
		JSONObject synObject = new JSONObject();
		try {
			synObject.put("action", "feedback");
			synObject.put("sessionid", AppConfig.sessionId + "");
			synObject.put("content", content);
			
			String result = HttpUtil2.post("http://service.example:8081/SmartAssistant/servlet?t=sac", synObject.toString());										
			AppUtils.logDebug("upSuggest result :" + result);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
