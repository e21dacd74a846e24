/*
 * Stand-in for the WeChat SDK's WXMediaMessage: one media object (WXTextObject, WXImageObject or
 * WXWebpageObject) with title, description and thumbnail PNG.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public Object mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}
}
