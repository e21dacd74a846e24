/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken: uid, access_token and expires_in (seconds) read
 * from a sign-in answer; the session is valid while the token is set and not expired.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private long expiresAt;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.uid = values.getString("uid", "");
			t.token = values.getString("access_token", "");
			t.expiresAt = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000;
		}
		return t;
	}

	public boolean isSessionValid() {
		return token.length() > 0 && System.currentTimeMillis() < expiresAt;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
