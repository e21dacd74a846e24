package com.cyvomex.net;

import android.os.Message;

class QueryWorker implements Runnable 
{
	final QueryRequester owner;
	private final String url;
	private final String requestValue;
	
	QueryWorker(QueryRequester sacClient,String requestUrl,String requestValue)
	{
		this.owner = sacClient;
		this.url = requestUrl;
		this.requestValue = requestValue;
		
	}
	
	@Override
	public void run() {
		String result = HttpUtil2.post(url, requestValue);
		// owner.handler is read after the post returns, so a later sendRequest gets this reply.
		Message msg = owner.handler.obtainMessage();
	    msg.obj = result;
	    owner.handler.sendMessage(msg);
	  
	}
}
