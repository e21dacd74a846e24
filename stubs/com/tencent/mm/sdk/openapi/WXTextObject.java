/*
 * Stand-in for the WeChat SDK's WXTextObject: the text of a shared message.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;

	public String toString() {
		return "text " + text;
	}
}
