/*
 * Stand-in for the Weibo SDK's share API: it reports a Weibo app installed that takes
 * multi-part messages (support level 10351); sendRequest logs the message, keeps it in last and
 * reports it sent. No Weibo app is reached.
 */
package com.sina.weibo.sdk.api.share;

import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class IWeiboShareAPI {
	/** The last request sent, so a run can see what reached Weibo. */
	public static SendMultiMessageToWeiboRequest last;
	private boolean registered;

	public boolean registerApp() {
		registered = true;
		return true;
	}

	public boolean isWeiboAppInstalled() {
		return true;
	}

	public boolean checkEnvironment(boolean showDownloadDialog) {
		return true;
	}

	public boolean isWeiboAppSupportAPI() {
		return true;
	}

	public int getWeiboAppSupportAPI() {
		return 10351;
	}

	public boolean sendRequest(SendMultiMessageToWeiboRequest req) {
		if (!registered) {
			return false;
		}
		WeiboMultiMessage m = req.multiMessage;
		Log.i("Weibo", req.transaction + ": " + (m.textObject == null ? "" : m.textObject.text) + " / "
				+ (m.mediaObject == null ? "" : m.mediaObject.actionUrl) + " / image " + (m.imageObject != null));
		last = req;
		return true;
	}
}
