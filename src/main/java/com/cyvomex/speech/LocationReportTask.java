/*
 * Sends the device's GPS fix and candidate locations to the speech service as one JSON POST and
 * logs the request; SpeechRecognizer runs it on a new thread each time recording starts.
 */
package com.cyvomex.speech;

import java.util.ArrayList;
import java.util.List;

import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.net.HttpUtil2;
import com.cyvomex.util.AppUtils;

import org.json.JSONObject;

class LocationReportTask implements Runnable {
	final SpeechRecognizer recognizer;
	
	LocationReportTask(SpeechRecognizer recognizer) {
		this.recognizer = recognizer;
	}
	@Override
	public void run() {
		// Nothing is sent unless both the candidate list and the city/district value are set.
		if(AppConfig.candidateLocations != null && AppConfig.cityAndDistrict != null){
			JSONObject request = new JSONObject();
			try {
				request.put("action", "loglocinfo");
				request.put("sessionid", AppConfig.sessionId);
				List<Object> locList = new ArrayList<Object>();
				locList.addAll(AppConfig.candidateLocations);
				// The city/district entry goes last, after the candidates.
				locList.add(AppConfig.cityAndDistrict);
				request.put("gps", JsonCodec.toLocationJson(AppConfig.currentGps));
				request.put("candilocs", JsonCodec.toJsonArray(locList));
				HttpUtil2.post("http://voice-service.example:8081/SmartAssistant/servlet?t=sac", request.toString());
				AppUtils.logDebug("candilocs:"+request.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
