/*
 * Stand-in for the QQ open SDK's UiError (the code also named it by its obfuscated name d): a is
 * the error code, b the message, c the detail.
 */
package com.tencent.tauth;

public class UiError {
	public int a;
	public String b;
	public String c;

	public UiError(int code, String message, String detail) {
		a = code;
		b = message;
		c = detail;
	}
}
