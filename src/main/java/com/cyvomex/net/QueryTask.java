package com.cyvomex.net;

import android.os.Handler;
import android.os.Message;

class QueryTask implements Runnable 
{
	final SacRequester owner;
	private final Handler handler;
	private final String requestValue;
	
	QueryTask(SacRequester sacClient,String requestValue)
	{
		this.owner = sacClient;
		this.handler = sacClient.handler;
		this.requestValue = requestValue;
	}
	
	@Override
	public void run() {
		String result = HttpUtil2.post(owner.serverUrl, requestValue);
		// the handler of this task's own sendRequest, even when a later one has replaced it
		Message msg = handler.obtainMessage();
	    msg.obj = result;
	    handler.sendMessage(msg);
	  
	}
}
