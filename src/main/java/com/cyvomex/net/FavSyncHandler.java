/*
 * Main-thread end of a collection sync. It passes the task's string, "ok" or "", to the listener
 * with the type 10010 and an empty error string.
 */
package com.cyvomex.net;

import android.os.Handler;
import android.os.Message;

/**
 * 用于sac结果返回
 */
class FavSyncHandler extends Handler
{
    final FavSyncClient owner;
    private final ResultListener listener;

    /**
     * The no-argument Handler constructor binds to the looper of the current thread, so this must
     * be built on a thread that has one.
     */
    FavSyncHandler(FavSyncClient sacClient,ResultListener listener) {
        this.owner = sacClient;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The string sent by FavSyncTask: "ok" when at least one entry came back, otherwise "".
        String result = (String) msg.obj;
        listener.onResult(10010,result,"");
    }
}
