/*
 * Stand-in for the WeChat SDK's WXWebpageObject: the webpageUrl of a shared message.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;

	public String toString() {
		return "webpageUrl " + webpageUrl;
	}
}
