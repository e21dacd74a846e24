/*
 * Stand-in for the Weibo SDK's WeiboParameters: the named values of one API call.
 */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	final Map<String, String> values = new LinkedHashMap<String, String>();

	public void put(String key, long value) {
		values.put(key, String.valueOf(value));
	}

	public void put(String key, String value) {
		values.put(key, value);
	}
}
