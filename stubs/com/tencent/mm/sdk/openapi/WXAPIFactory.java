/*
 * Stand-in for the old WeChat SDK's WXAPIFactory: createWXAPI(context, appId) makes the API
 * stand-in IWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI();
	}
}
