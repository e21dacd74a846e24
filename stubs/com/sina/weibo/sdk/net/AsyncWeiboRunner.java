/*
 * Stand-in for the Weibo SDK's AsyncWeiboRunner. It serves users/show.json alone: for the uid and
 * access_token of the Weibo account in stubs/accounts.properties it answers that account's
 * screen_name and profile_image_url; anything else fails with a WeiboException. Answers come on
 * the main thread. No Weibo server is reached.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

import standin.Accounts;

public class AsyncWeiboRunner {
	public static void requestAsync(final String url, WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		final boolean known = url.endsWith("/users/show.json") && "GET".equals(httpMethod)
				&& Accounts.get("weibo.uid").equals(params.values.get("uid"))
				&& Accounts.get("weibo.token").equals(params.values.get("access_token"));
		Accounts.later(new Runnable() {
			public void run() {
				if (known) {
					listener.onComplete(Accounts.json("screen_name", "weibo.screen_name",
							"profile_image_url", "weibo.profile_image_url").toString());
				} else {
					listener.onWeiboException(new WeiboException(httpMethod + " " + url + ": not served"));
				}
			}
		});
	}
}
