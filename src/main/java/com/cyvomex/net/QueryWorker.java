package com.cyvomex.net;

import android.os.Handler;
import android.os.Message;

class QueryWorker implements Runnable 
{
	final QueryRequester owner;
	private final Handler handler;
	private final String url;
	private final String requestValue;
	
	QueryWorker(QueryRequester requester,String requestUrl,String requestValue)
	{
		this.owner = requester;
		this.handler = requester.handler;
		this.url = requestUrl;
		this.requestValue = requestValue;
		
	}
	
	@Override
	public void run() {
		String result = HttpUtil2.post(url, requestValue);
		// the handler of this worker's own sendRequest: a later sendRequest does not get this reply
		Message msg = handler.obtainMessage();
	    msg.obj = result;
	    handler.sendMessage(msg);
	  
	}
}
