/*
 * Stand-in for the Weibo SDK's WeiboAuth: the app key, redirect URL and scope of a sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}
}
