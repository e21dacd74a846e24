/*
 * Downloads one bitmap through the settings fragment off the main thread, then posts it to the
 * given handler as a message with what set to 1, even when the download returned null.
 */
package com.cyvomex.assist.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapLoaderThread extends Thread {
	private final Handler handler;
	final SettingFragment owner;
	private final String url;

	BitmapLoaderThread(SettingFragment settingfragment, String url,
			Handler handler) {
		super();
		owner = settingfragment;
		this.url = url;
		this.handler = handler;

	}

	@Override
	public void run() {
		Bitmap bt = owner.downloadBitmap(url);
		Message msg = new Message();
		msg.obj = bt;
		msg.what = 1;
		handler.sendMessage(msg);
	}
}
