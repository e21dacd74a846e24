/*
 * Delivers RecordLoop's messages to the SpeechListener on the handler's thread: 1 is encoded audio
 * with its length, 3 the loudness level, 4 the end of recording as onEnabledChanged(false), and 2
 * stops the recorder.
 */
package com.cyvomex.speech;

import android.os.Handler;
import android.os.Message;

class RecorderHandler extends Handler {
	final SpeechRecorder recorder;
	
	RecorderHandler(SpeechRecorder recorder) {
		this.recorder = recorder;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (null != recorder.listener) {
				// The array is longer than its data, so the length from arg1 is passed along with
				// it.
				byte[] zta = (byte[]) msg.obj;
				int ztalen = msg.arg1;
				recorder.listener.onAudioData(zta, ztalen);
			}
			break;
		case 2:
			recorder.stop();
			break;
		case 3:
			int level = msg.arg1;
			if (null != recorder.listener) {
				recorder.listener.onStateChanged(level);
			}
			break;
		case 4:
			if (null != recorder.listener) {
				recorder.listener.onEnabledChanged(false);
			}
			break;
		default:
		}
	}
}
