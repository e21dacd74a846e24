/*
 * Callback that receives a request's outcome on the handler's thread.
 */
package com.cyvomex.net;

//返回结果的接口
public interface ResultListener {

	/**
	 * The handlers in this package always pass an empty errorString.
	 */
	public void onResult(int type, String result, String errorString);
}
