package com.cyvomex.net;

import android.os.Message;

class UpdateWorker implements Runnable 
{
	final UpdateRequester owner;
	private final String url;
	private final String requestValue;
	
	UpdateWorker(UpdateRequester sacClient,String requestUrl,String requestValue)
	{
		this.owner = sacClient;
		this.url = requestUrl;
		this.requestValue = requestValue;
		
	}
	
	@Override
	public void run() {
		

		String result = HttpUtil2.post(url, requestValue);
		// owner.handler is read after the post returns, so the reply goes to the latest
		// sendRequest's handler.
		Message msg = owner.handler.obtainMessage();
	    msg.obj = result;
	    owner.handler.sendMessage(msg);
	  
	}
}
