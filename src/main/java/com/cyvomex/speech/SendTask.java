/*
 * Posts the chunks that the encode thread puts on outputQueue, polling every 20 ms until
 * outputFinished is set and the queue is empty. An IOException is stored in asyncError for
 * EncodeTask to rethrow.
 */
package com.cyvomex.speech;

import java.io.IOException;

class SendTask implements Runnable {

	final SpeechTranslator outer;

	SendTask(SpeechTranslator outer) {
		this.outer = outer;
	}

	public void run() {
		try {
			int sentCount = 0;
			while (true) {
				boolean lastChunk = false;
				while (!outer.outputQueue.isEmpty()) {
					byte[] pb = (byte[])outer.outputQueue.poll();
					if (outer.outputFinished && outer.outputQueue.isEmpty())
						lastChunk = true;
					outer.postRequest(pb, 0, pb.length, lastChunk, 0);
					sentCount++;
				}
				if (outer.outputQueue.isEmpty() && outer.outputFinished) {
					// If the flag was set after the last chunk went out without it, an empty
					// request marks the end; nothing is sent if no chunk was sent before.
					if (!lastChunk && sentCount > 0)
						outer.postRequest(null, 0, 0, true, 0);
					break;
				} else {
					try { Thread.sleep(20); } catch (InterruptedException e) {}
				}
			}
		} catch (IOException ex) {
			outer.asyncError = ex;
		}
	}

}
