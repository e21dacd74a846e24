package com.cyvomex.service;

import com.cyvomex.config.AppConfig;
import com.cyvomex.contact.ContactCollector;
import com.cyvomex.net.HttpUtil2;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the phone book's names and numbers to the server, which then knows whom "call" or "text"
 * may name. Needs a session; the reply is not read.
 */
class ContactUploadRunnable implements Runnable {
	final ZTAssistService service;

	ContactUploadRunnable(ZTAssistService ztAssistService) {
		service = ztAssistService;
	}

	@Override
	public void run() {
		if (AppConfig.sessionId == 0) {
			return;
		}
		try {
			JSONArray contacts = new JSONArray();
			Map<String, List<String>> phoneBook = new ContactCollector().listContacts(service);
			for (Map.Entry<String, List<String>> contact : phoneBook.entrySet()) {
				contacts.put(new JSONObject().put("name", contact.getKey()).put("numbers",
						new JSONArray(contact.getValue())));
			}
			JSONObject json = new JSONObject();
			json.put("action", "upcontacts");
			json.put("sessionid", AppConfig.sessionId);
			json.put("contacts", contacts);
			HttpUtil2.post("http://api.example:8081/SmartAssistant/servlet?t=sac", json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
