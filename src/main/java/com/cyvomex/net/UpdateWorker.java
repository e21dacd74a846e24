package com.cyvomex.net;

import android.os.Handler;
import android.os.Message;

class UpdateWorker implements Runnable 
{
	final UpdateRequester owner;
	private final Handler handler;
	private final String url;
	private final String requestValue;
	
	UpdateWorker(UpdateRequester requester,String requestUrl,String requestValue)
	{
		this.owner = requester;
		this.handler = requester.handler;
		this.url = requestUrl;
		this.requestValue = requestValue;
		
	}
	
	@Override
	public void run() {
		

		String result = HttpUtil2.post(url, requestValue);
		// the handler of this worker's own sendRequest, even when a later one has replaced it
		Message msg = handler.obtainMessage();
	    msg.obj = result;
	    handler.sendMessage(msg);
	  
	}
}
