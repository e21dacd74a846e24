/*
 * Stand-in for the Weibo SDK's WeiboShareException: the share environment is not usable.
 */
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {
	public WeiboShareException(String message) {
		super(message);
	}
}
