/*
 * Main-thread end of an UpdateRequester call. It hands the reply string to the listener with the
 * type 10011 and an empty error string.
 */
package com.cyvomex.net;

import android.os.Handler;
import android.os.Message;

/**
 * 用于更新结果返回
 *
 */
class UpdateHandler extends Handler
{
    final UpdateRequester owner;
    private final ResultListener listener;


    /**
     * The no-argument Handler constructor binds to the looper of the calling thread, so that
     * thread must have one.
     */
    UpdateHandler(UpdateRequester requester,ResultListener listener)
    {
        this.owner = requester;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result = (String) msg.obj;
        listener.onResult(10011,result,"");
    }
}
