/*
 * Stand-in for the old WeChat SDK's IWXAPI (obfuscated name b): a(appId) registers the app;
 * a(req) logs the message, keeps it in last and reports it sent. No WeChat app is reached.
 */
package com.tencent.mm.sdk.openapi;

import android.util.Log;

public class b {
	/** The last request sent, so a run can see what reached WeChat. */
	public static d last;
	private String appId;

	/** registerApp */
	public boolean a(String appId) {
		this.appId = appId;
		return true;
	}

	/** sendReq */
	public boolean a(d req) {
		if (appId == null) {
			return false;
		}
		Log.i("WeChat", (req.c == 1 ? "moments " : "chat ") + req.a_3 + ": " + req.b.title + " / "
				+ req.b.description + " / " + req.b.mediaObject);
		last = req;
		return true;
	}
}
