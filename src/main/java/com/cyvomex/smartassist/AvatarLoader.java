/*
 * Downloads one image off the main thread through the login activity, then hands the bitmap to the
 * activity's handler as message code 1, where it fills the icon view.
 */
package com.cyvomex.smartassist;

import android.graphics.Bitmap;
import android.os.Message;

class AvatarLoader extends Thread {
	private final String imageUrl;

	AvatarLoader(LoginActivity loginActivity, String url) {
		activity = loginActivity;
		imageUrl = url;

	}

	final LoginActivity activity;

	@Override
	public void run() {

		Bitmap mBitmap = activity.downloadBitmap(imageUrl);

		Message message = new Message();
		message.obj = mBitmap;
		message.what = 1;

		activity.handler.sendMessage(message);
	}
}
