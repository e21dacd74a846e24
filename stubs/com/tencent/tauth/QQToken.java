/*
 * Stand-in for the QQ open SDK's QQToken (what Tencent.getQQToken() returns): the signed-in
 * openid and access token, which the UserInfo stand-in checks.
 */
package com.tencent.tauth;

public class QQToken {
	public String openId;
	public String accessToken;
	public long expiresAt;

	public boolean isSignedIn(String openId, String accessToken) {
		return openId.equals(this.openId) && accessToken.equals(this.accessToken)
				&& System.currentTimeMillis() < expiresAt;
	}
}
