/*
 * Records PCM in a loop that runs while the recognizer's recording flag is set, reading one block
 * of minRecordBuffer bytes at a time from its AudioRecord. Stored blocks are appended to the
 * shared pcmBuffer under a lock on the recognizer's context. Every block also yields an average
 * loudness, which is posted to the recognizer's handler.
 */
package com.cyvomex.speech;

import android.media.AudioRecord;
import android.os.Message;

class AudioReader implements Runnable {

	final SpeechRecognizer outer;

	AudioReader(SpeechRecognizer outer) {
		this.outer = outer;
	}

	public void run() {
		int readLen = 0;
		byte[] block = new byte[outer.minRecordBuffer];
		int cnt = 0;
		outer.pcmLength = 0;

		while (outer.recording) {
			readLen = outer.audioRecord.read(block, 0, outer.minRecordBuffer);
			if (readLen != AudioRecord.ERROR_INVALID_OPERATION) {
				
			// If the block would overflow pcmBuffer, message 2 is posted and the loop stops, so
			// the block is not stored.
			if (outer.pcmLength+readLen > outer.pcmBuffer.length) {
				Message msgObj = outer.handler.obtainMessage(2);
				outer.handler.sendMessage(msgObj);
				break;
			}
			cnt += readLen;
			// cnt counts every byte read, so blocks are stored only after more than 9600 bytes
			// have arrived; earlier blocks are read but not kept.
			if (cnt > 9600) {
				synchronized (outer.context) {
					System.arraycopy(block, 0, outer.pcmBuffer, outer.pcmLength, readLen);
					outer.pcmLength += readLen;
				}
				Message msgObj = outer.handler.obtainMessage(1);
				outer.handler.sendMessage(msgObj);
			}
			}
			
			//calculate volume
			short[] volumeBuf = outer.toShorts(block, 0, readLen);
			// Volume is the mean absolute sample value: samples 100 and -300 give (100+300)/2 =
			// 200. Message 3 carries it together with the raw block.
			int sum = 0;
			for (int i = 0; i < volumeBuf.length; i++) {
				short sample = volumeBuf[i];
				if (sample < 0) sample = (short)-sample;
				sum += sample;
			}
			if (volumeBuf.length > 0) {
				int volume = sum / volumeBuf.length;
				Message msgObj = outer.handler.obtainMessage(3);
				msgObj.arg1 = volume;
				msgObj.obj = block;
				outer.handler.sendMessage(msgObj);
			}
			
		}
	}

}
