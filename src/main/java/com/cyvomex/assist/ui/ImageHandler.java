/*
 * Puts the bitmap from a message, such as the one BitmapLoaderThread sends, into the settings
 * fragment's avatar image, and does nothing once that view reference is null.
 */
package com.cyvomex.assist.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
	final SettingFragment owner;

	ImageHandler(SettingFragment settingfragment) {
		super();
		owner = settingfragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.avatarImage != null) {
			Bitmap bitmap = (Bitmap) msg.obj;
			owner.avatarImage.setImageBitmap(bitmap);
		}
	}
}
