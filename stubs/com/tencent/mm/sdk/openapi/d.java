/*
 * Stand-in for the old WeChat SDK's SendMessageToWX.Req (obfuscated name d): a_3 transaction,
 * b message, c scene (0 chat, 1 moments).
 */
package com.tencent.mm.sdk.openapi;

public class d {
	public String a_3;
	public WXMediaMessage b;
	public int c;
}
