/*
 * Sends requestValue to a caller-given URL on a new thread. QueryWorker posts the reply to a
 * QueryHandler made for that call.
 */
package com.cyvomex.net;

import android.os.Handler;

public class QueryRequester {
	Handler handler;

	public void sendRequest(String requestUrl, String requestValue, ResultListener listener) {
		
		// This is replaced on each call. Each worker copies it at construction, so replies still
		// reach their own listener.
		handler = new QueryHandler(this,listener);
		Thread thread = new Thread(new QueryWorker(this,requestUrl,requestValue));
		thread.start();

	}

	
}
