package com.cyvomex.net;

import android.os.Message;

class QueryTask implements Runnable 
{
	final SacRequester owner;
	private final String requestValue;
	
	QueryTask(SacRequester sacClient,String requestValue)
	{
		this.owner = sacClient;
		this.requestValue = requestValue;
	}
	
	@Override
	public void run() {
		String result = HttpUtil2.post(owner.serverUrl, requestValue);
		// owner.handler is read only after the post returns, so the reply goes to the handler of
		// the latest sendRequest.
		Message msg = owner.handler.obtainMessage();
	    msg.obj = result;
	    owner.handler.sendMessage(msg);
	  
	}
}
