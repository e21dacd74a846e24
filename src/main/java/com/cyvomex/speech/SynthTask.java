/*
 * Runs one synthesis on a worker thread. It creates a decoder, fetches encoded audio for
 * outer.text and decodes it into outer.output. It then posts message 200 with that PCM, which is
 * null if no frame was complete, or message 202 after an empty reply or an error, with the error's
 * message. Finally it frees the decoder and clears running.
 */
package com.cyvomex.speech;

import android.os.Message;

import java.io.IOException;

class SynthTask implements Runnable {

	final SpeechSynthesizer outer;

	SynthTask(SpeechSynthesizer outer) {
		this.outer = outer;
	}

	public void run() {
		outer.decoderHandle = outer.codec.createDecoder();
		Message msgObj;
		try {
			byte[] data = outer.fetchAudio(outer.text);
			if (data != null && data.length > 0) {
				outer.output = outer.decodeAll(outer.decoderHandle, data);
				msgObj = outer.handler.obtainMessage(200);
				msgObj.obj = outer.output;
			} else {
				msgObj = outer.handler.obtainMessage(202);
			}
		} catch (IOException ex) {
			msgObj = outer.handler.obtainMessage(202);
			msgObj.obj = ex.getMessage();
		}
		outer.handler.sendMessage(msgObj);
		outer.releaseDecoder();
		outer.running = false;
	}

}
