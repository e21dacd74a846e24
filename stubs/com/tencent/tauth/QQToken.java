/*
 * Stand-in for the QQ open SDK's QQToken (what c.b() returns): the signed-in openid and access
 * token, which the user-info stand-in a_2 checks.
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
