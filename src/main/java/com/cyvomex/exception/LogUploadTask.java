/*
 * Posts one crash report, wrapped as JSON with action "debuglog", through HttpUtil2.post and logs
 * the reply; any exception is printed and dropped.
 */
package com.cyvomex.exception;

import com.cyvomex.net.HttpUtil2;
import com.cyvomex.util.AppUtils;

import org.json.JSONObject;

class LogUploadTask implements Runnable {
	final CrashHandler outer;
	private final String content;
	
	LogUploadTask(CrashHandler cb, String content){
		outer = cb;
		this.content = content;
	}
	@Override
	public void run() {
		JSONObject object = new JSONObject();
		try{
			object.put("action", "debuglog");
			object.put("content", content);
			String result = HttpUtil2.post("http://api.example:8081/SmartAssistant/servlet?t=sac",
					object.toString());
			// result is the body, null on a non-200 status, or "connection error".
			AppUtils.logDebug(result);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
