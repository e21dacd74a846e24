/*
 * Receives the lifecycle of one text-to-speech reading, with a status on finish.
 */
package com.cyvomex.callback;

public interface TtsCallback {
	//开始朗读
	void onStart();
	//朗读结束
	void onFinish(int statusCode, String description);
	//停止朗读
	void onStop();
}
