/*
 * Starts a background download of saved collection entries. sync stores the local store and a new
 * FavSyncHandler in fields, then runs a FavSyncTask on a new thread. The task reads serverUrl and
 * database through its owner, and posts its outcome to the handler it captured when it was made.
 */
package com.cyvomex.net;

import android.content.Context;
import android.os.Handler;

import com.cyvomex.cache.CollectionStore;

public class FavSyncClient {

	String serverUrl = "http://api.example:8081/SmartAssistant/servlet?t=sac";
	Handler handler;
	CollectionStore database;

	/**
	 * The handler must be set before the FavSyncTask is built, because the task copies it in its
	 * constructor. The ids and fromTime values are passed on as they are.
	 */
	public void sync(Context context, String ids, long fromTime, ResultListener listener){
		database = CollectionStore.getInstance(context);       
		handler = new FavSyncHandler(this,listener);
		Thread thread = new Thread(new FavSyncTask(this,ids,fromTime));
		thread.start();

	}
}
