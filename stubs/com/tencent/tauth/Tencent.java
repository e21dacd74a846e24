/*
 * Stand-in for the QQ open SDK's Tencent class. Sign-in completes with the QQ
 * account in stubs/accounts.properties; a share to QQ is logged, kept in last and reported done.
 * No QQ app or server is reached.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import standin.Accounts;

public class Tencent {
	/** The parameters of the last share, so a run can see what reached QQ. */
	public static Bundle last;
	private QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** The QQ app would ask the user and return; here the account answers at once. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject answer = Accounts.json("openid", "qq.openid", "access_token",
				"qq.access_token", "expires_in", "qq.expires_in");
		Accounts.later(new Runnable() {
			public void run() {
				listener.onComplete(answer);
			}
		});
		return 0;
	}

	/** login answers without a QQ screen, so no result comes back to hand on. */
	public void handleLoginData(Intent data, IUiListener listener) {
		Log.i("QQ", "no QQ sign-in screen was started, nothing to hand on");
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token = new QQToken();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.i("QQ", "shared: " + params);
		last = params;
		listener.onComplete(new JSONObject());
	}
}
