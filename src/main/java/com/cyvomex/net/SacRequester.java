/*
 * Posts a request string to its fixed serverUrl on a new thread. QueryTask reads that URL through
 * its owner, and a ResultHandler delivers the reply.
 */
package com.cyvomex.net;

import android.os.Handler;

public class SacRequester {
	String serverUrl = "http://api.example:8081/SmartAssistant/servlet?t=sac";
	Handler handler;

	public void sendRequest(String requireInfo, ResultListener listener) {

		// Set before the QueryTask is built, because the task copies this handler in its
		// constructor.
		handler = new ResultHandler(this,listener);
		Thread thread = new Thread(new QueryTask(this,requireInfo));
		thread.start();

	}

	
}
