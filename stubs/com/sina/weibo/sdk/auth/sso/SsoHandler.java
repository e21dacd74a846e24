/*
 * Stand-in for the Weibo SDK's SsoHandler. authorize() would open the Weibo app and finish in
 * authorizeCallBack; here the Weibo account in stubs/accounts.properties answers at once (uid,
 * access_token, expires_in), so no result comes back to authorizeCallBack.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import standin.Accounts;

public class SsoHandler {
	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("uid", Accounts.get("weibo.uid"));
		values.putString("access_token", Accounts.get("weibo.token"));
		values.putString("expires_in", Accounts.get("weibo.expires_in"));
		Accounts.later(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
