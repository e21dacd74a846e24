/*
 * Plays the recognizer's pcmBuffer from its start through its AudioTrack in writes of
 * minPlayBuffer bytes. Message 5 reports the bytes written so far, and message 6 is posted when
 * the loop ends.
 */
package com.cyvomex.speech;

import android.os.Message;

class DataWriter implements Runnable {

	final SpeechRecognizer outer;

	DataWriter(SpeechRecognizer outer) {
		this.outer = outer;
	}

	public void run() {
		int writeLen = 0;
		int ret = 0;

		while (outer.playing) {
			// A trailing part shorter than minPlayBuffer is not written, since each write must fit
			// within pcmLength.
			if (writeLen + outer.minPlayBuffer > outer.pcmLength) break;
			ret = outer.audioTrack.write(outer.pcmBuffer, writeLen, outer.minPlayBuffer);
			if (ret < 0) break;
			writeLen += ret;
			Message msgObj = outer.handler.obtainMessage(5);
			msgObj.arg1 = writeLen;
			outer.handler.sendMessage(msgObj);
		}

		Message msgObj = outer.handler.obtainMessage(6);
		outer.handler.sendMessage(msgObj);
	}

}
