/*
 * Runs one translation session on its own thread. It resets the translator's encoder, buffer, VAD
 * and queue state, drains inputQueue through processInput, and, with VAD on, runs SendTask
 * alongside to post the queued chunks. It ends by posting message 101 with the result text or 102
 * with an error message, then frees the encoder and clears running so start works again.
 */
package com.cyvomex.speech;

import android.os.Message;

import java.io.IOException;
import java.nio.Buffer;

class EncodeTask implements Runnable {

	final SpeechTranslator outer;

	EncodeTask(SpeechTranslator outer) {
		this.outer = outer;
	}

	public void run() {
		outer.encoderHandle = outer.encoder.createEncoder();
		outer.bufferPos = 0;
		((Buffer) outer.outBuffer).rewind();
		outer.vad.reset();
		outer.segmentOffset = 0;
		outer.endOfSpeech = false;
		outer.chunksSent = 0;
		outer.outputQueue.clear();
		outer.outputFinished = false;
		outer.asyncError = null;
		int processedCount = 0;
		
		Thread threadSend = null;	// only cooperate with vadEnabled
		if (outer.vadEnabled) {
			threadSend = new Thread(outer.sendTask);
			threadSend.start();
		}
		
		try {
			while (true) {
				boolean lastInput = false;
				// The item that empties the queue after finish has been signalled is passed as the
				// last input, so processInput sends the final chunk with it.
				while (!outer.inputQueue.isEmpty() 
						&& !outer.endOfSpeech) {
					byte[] pb = (byte[])outer.inputQueue.poll();
					if (outer.inputFinished && outer.inputQueue.isEmpty())
						lastInput = true;
					outer.processInput(pb, 0, pb.length, lastInput);
					processedCount++;
				}
				if (outer.endOfSpeech)
					break;
				else if (outer.inputQueue.isEmpty() && outer.inputFinished) {
					// If finish arrived after the last item was polled, one empty final call
					// flushes the buffered chunk; if no input was processed at all, nothing is
					// sent.
					if (!lastInput && processedCount > 0)
						outer.processInput(null, 0, 0, true);
					break;
				} else {
					// The send thread's error is checked while waiting, so a failed send ends the
					// session early.
					if (outer.vadEnabled && outer.asyncError != null)
						throw outer.asyncError;
					try { Thread.sleep(20); } catch (InterruptedException e) {}
				}
			}
			
			//wait for sending thread
			if (outer.vadEnabled) {
				// outputFinished lets SendTask drain the rest and exit, and join waits for its
				// last request before the result is reported.
				outer.outputFinished = true;
				try { 
					threadSend.join();
				} catch (InterruptedException e) {
				}
				if (outer.asyncError != null) 
					throw outer.asyncError;
			}
			
			//report the result after the last send successfully finished
			Message msgObj = outer.handler.obtainMessage(101);
			msgObj.obj = outer.result;
			outer.handler.sendMessage(msgObj);
		} catch (IOException ex) {
			Message msgObj = outer.handler.obtainMessage(102);
			msgObj.obj = ex.getMessage();
			outer.handler.sendMessage(msgObj);
		}
		outer.releaseEncoder();
		outer.running = false;
	}

}
