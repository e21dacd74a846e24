/*
 * Main-thread end of a QueryRequester call. It passes the reply string to the listener with the
 * type 10010 and an empty error string.
 */
package com.cyvomex.net;

import android.os.Handler;
import android.os.Message;

/**
 * 用于查询结果返回
 *
 */
class QueryHandler extends Handler
{
    final QueryRequester owner;
    private final ResultListener listener;

    /**
     * The no-argument Handler constructor binds to the current thread's looper, so the owner must
     * be called on a looper thread.
     */
    QueryHandler(QueryRequester requester,ResultListener listener)
    {
        this.owner = requester;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result = (String) msg.obj;
        listener.onResult(10010,result,"");
    }
}
