/*
 * Stand-in for the QQ open SDK's UserInfo: getUserInfo(listener) answers the nickname
 * and figureurl_qq_2 of the QQ account in stubs/accounts.properties, once that account has
 * signed in with the token given.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

import standin.Accounts;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final boolean signedIn = token.isSignedIn(Accounts.get("qq.openid"), Accounts.get("qq.access_token"));
		Accounts.later(new Runnable() {
			public void run() {
				if (signedIn) {
					listener.onComplete(Accounts.json("nickname", "qq.nickname", "figureurl_qq_2", "qq.figureurl"));
				} else {
					listener.onError(new UiError(100030, "not signed in", null));
				}
			}
		});
	}
}
