/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (obfuscated name e): a(context, appId) makes the
 * API stand-in b.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class e {
	public static b a(Context context, String appId) {
		return new b();
	}
}
