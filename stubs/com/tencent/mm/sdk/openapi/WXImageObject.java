/*
 * Stand-in for the WeChat SDK's WXImageObject: the imagePath of a shared message.
 */
package com.tencent.mm.sdk.openapi;

public class WXImageObject {
	public String imagePath;

	public String toString() {
		return "imagePath " + imagePath;
	}
}
