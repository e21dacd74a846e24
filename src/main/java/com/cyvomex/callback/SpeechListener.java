package com.cyvomex.callback;

public interface SpeechListener {
	//开始录音
	void onStartRecord();
	//停止录音
	void onStopRecord();
	void onStateChanged(int state);
	//录音数据回调
	void onAudioData(byte[] buffer, int size);
	//中间识别结果
	void onPartialResult(int err, String pResult);
	//最终识别结果
	void onResult(int err, String result);
	//是否可以录音
	void onEnabledChanged(boolean enabled);
	//取消识别
	void onCancel();
	//暂停识别
	void onPause();
	//释放识别
	void onRelease();
	
}
