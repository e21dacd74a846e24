/*
 * Stand-in for the old WeChat SDK's IWXAPI: registerApp(appId) registers the app;
 * sendReq(req) logs the message, keeps it in last and reports it sent. No WeChat app is reached.
 */
package com.tencent.mm.sdk.openapi;

import android.util.Log;

public class IWXAPI {
	/** The last request sent, so a run can see what reached WeChat. */
	public static SendMessageToWX.Req last;
	private String appId;

	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		if (appId == null) {
			return false;
		}
		Log.i("WeChat", (req.scene == SendMessageToWX.Req.WXSceneTimeline ? "moments " : "chat ") + req.transaction + ": "
				+ req.message.title + " / " + req.message.description + " / " + req.message.mediaObject);
		last = req;
		return true;
	}
}
