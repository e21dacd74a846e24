/*
 * Main-thread end of a SacRequester call. It hands the reply string to the listener with the type
 * 10010 and an empty error string.
 */
package com.cyvomex.net;

import android.os.Handler;
import android.os.Message;

/**
 * 用于sac结果返回
 *
 */
class ResultHandler extends Handler
{
	final SacRequester owner;
	private final ResultListener listener;

	
	/**
	 * Must be built on a thread that has a looper, because the no-argument Handler constructor
	 * binds to it.
	 */
	ResultHandler(SacRequester sacClient,ResultListener listener)
	{
		this.owner = sacClient;
		this.listener = listener;
	}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result = (String) msg.obj;
        listener.onResult(10010,result,"");
    }
}
