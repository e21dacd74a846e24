/*
 * Dispatches the messages sent by the recognizer's translator and synthesizer, which both receive
 * this handler, into recognizer state changes and SpeechListener/TtsCallback calls. Messages run
 * on the thread whose Looper the handler was created on, so listener callbacks arrive there rather
 * than on worker threads. Results, pauses and releases go through stopRecording, whose
 * onEnabledChanged call depends on the vadTriggered flag set here.
 */
package com.cyvomex.speech;

import android.os.Handler;
import android.os.Message;

import com.cyvomex.config.AppConfig;
import com.cyvomex.util.AppUtils;

class RecognizerHandler extends Handler {
	final SpeechRecognizer recognizer;
	
	RecognizerHandler(SpeechRecognizer recognizer) {
		this.recognizer = recognizer;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String text;
		switch (msg.what) {
		case 1:
			// Pending audio in pcmBuffer goes to the translator only while recording with results
			// enabled.
			if (recognizer.recording && recognizer.resultEnabled) {
				recognizer.flushPcm();
			}
			break;
		case 2:// 结束录音
			if (recognizer.recording) {
				recognizer.stopRecording();
			}
			break;
		case 3:
			int volume = msg.arg1;
			if (null != recognizer.listener) {
				recognizer.listener.onStateChanged(volume);
			}
			break;
		case 6:
			recognizer.stopPlayback();
			break;
		case 200: // synthesized audio is ready: copy it and start playback
			recognizer.pcmLength = recognizer.synthesizer.getOutput().length;
			// Output larger than pcmBuffer (1,920,000 bytes) is cut to fit.
			if (recognizer.pcmLength > recognizer.pcmBuffer.length) {
				recognizer.pcmLength = recognizer.pcmBuffer.length;
			}
			System.arraycopy(recognizer.synthesizer.getOutput(), 0, recognizer.pcmBuffer, 0, recognizer.pcmLength);
			recognizer.startPlayback();
			break;
		case 202: // speech completed
			text = (String) msg.obj;
			if (recognizer.playbackListener != null) {
				recognizer.playbackListener.onFinish(0, text);
			}
			break;

		case 100:
			text = (String) msg.obj;
			int mode = msg.arg1;
			// Only mode-0 partial results are forwarded, and only when results are enabled.
			if (null != recognizer.listener && recognizer.resultEnabled && mode == 0) {
				recognizer.listener.onPartialResult(mode, text);
				AppConfig.startTime = System.currentTimeMillis();//说话返回的第一时间
			}
			break;
		case 101:
			text = (String) msg.obj;
			// Non-empty text is forwarded as a mode-1 partial result; empty or null text is
			// ignored.
			if (text != null && !"".equals(text) && null != recognizer.listener) {
				recognizer.listener.onPartialResult(1, text);
				recognizer.listener.onEnabledChanged(recognizer.resultEnabled);
			}
			break;
		case 102:
			text = (String) msg.obj;
			if (recognizer.recording) {
				recognizer.stopRecording();
			}
			// Recording is already stopped when the listener receives this text with code -2.
			if (null != recognizer.listener) {
				recognizer.listener.onResult(-2, text);
				recognizer.listener.onEnabledChanged(recognizer.resultEnabled);
			}
			break;
		case 103:// 中断
			if (null != recognizer.listener) {
				// Set only when a listener exists; stopRecording then skips onEnabledChanged.
				recognizer.vadTriggered = true;
				recognizer.listener.onPause();
			}
			break;
		case 104:// 释放尾端
			if(recognizer.recording){
				recognizer.stopRecording();
				// Cleared after stopRecording returns, so a stop that follows message 103 still
				// skips onEnabledChanged.
				recognizer.vadTriggered = false;
				AppUtils.logDebug("CyvoMexRecognizer.VAD_STOP");
			}
			if (null != recognizer.listener) {
				recognizer.listener.onRelease();
			}
			break;
		case 106:// 录音数据
			byte[] chunk = (byte[]) msg.obj;
			int length = msg.arg2;
			
			if (null != recognizer.listener) {
				recognizer.listener.onAudioData(chunk, length);
			}
			break;
		default:
		}
	}
}
