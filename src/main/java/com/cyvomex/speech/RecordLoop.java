/*
 * Worker loop for SpeechRecorder: it reads 16-bit PCM from the AudioRecord until recording is
 * cleared and encodes it in 640-byte frames. It posts the encoded bytes (message 1) and a loudness
 * level (message 3) to the recorder's handler, then message 4 when it ends. Bytes left over after
 * whole frames are kept in recorder.buffer and bufferedBytes and placed ahead of the next read.
 */
package com.cyvomex.speech;

import android.media.AudioRecord;
import android.os.Message;
import android.util.Log;

class RecordLoop implements Runnable {
	final SpeechRecorder recorder;

	RecordLoop(SpeechRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		recorder.encoderHandle = recorder.encoder.createEncoder();
		// The shared output buffer holds one frame at a time and is rewound after each frame.
		recorder.outputBuffer.rewind();

		byte[] bytesData = new byte[recorder.minBufferSize];
		byte[] commBuffer = new byte[recorder.sampleRate * recorder.bufferSeconds];
		byte[] zta = new byte[recorder.sampleRate * recorder.bufferSeconds];

		int total = 0;
		int bytes = 0;
		int commlen = 0;
		while (recorder.recording) {
			bytes = recorder.audioRecord.read(bytesData, 0, recorder.minBufferSize);
			// A failed read still reaches the level code below, where its negative count makes
			// toShorts return null and ends the loop.
			if (AudioRecord.ERROR_INVALID_OPERATION != bytes) {
				total += bytes;
				// the first 19200 bytes (0.6 s of 16 kHz 16-bit audio) are not encoded
				if (total < 19200) {
					Log.d("tag", "ddddddddddddd");
					// No level message is sent during this warm-up either.
					continue;
				}
				Log.d("tag", "ffffffff");
				int ztalen = 0;
				int i = 0;
				synchronized (recorder.context) {
					commlen = bytes;
					System.arraycopy(recorder.buffer, 0, commBuffer, 0, recorder.bufferedBytes);
					System.arraycopy(bytesData, 0, commBuffer, recorder.bufferedBytes, commlen);
					// E.g. 200 leftover bytes plus a 1280-byte read give commlen 1480: the frames
					// at 0 and 640 are encoded, and 200 bytes carry over.
					commlen += recorder.bufferedBytes;
				}

				// encode each 640-byte frame as a length byte followed by the encoded data
				while (i <= commlen - 640) {
					short[] pcm_data = recorder.toShorts(commBuffer, i, i + 640);
					if (null == pcm_data) {
						recorder.recording = false;
						break;
					}

					int len = recorder.encoder.encode(recorder.encoderHandle, pcm_data, 0, recorder.encodedBuffer);
					// The length is stored as a single byte, the layout SpeechPlayer.decodeAll
					// reads back.
					recorder.outputBuffer.put((byte) len);
					recorder.outputBuffer.put(recorder.encodedBuffer, 0, len);
					System.arraycopy(recorder.outputBuffer.array(), 0, zta, ztalen, recorder.outputBuffer.position());
					ztalen += recorder.outputBuffer.position();
					recorder.outputBuffer.rewind();
					i += 640;
				}
				System.arraycopy(commBuffer, i, recorder.buffer, 0, commlen);
				recorder.bufferedBytes = commlen - i;
				
				
				// The array carries 100 spare bytes, so receivers must take the length from arg1.
				byte[] b = new byte[ztalen+100];
				System.arraycopy(zta, 0, b, 0, ztalen);
				Message msg=recorder.handler.obtainMessage(1);
				msg.obj = b;
				msg.arg1 = ztalen;
				recorder.handler.sendMessage(msg);
			}
			
			
			short[] pcm_data = recorder.toShorts(bytesData, 0, bytes);
			if(null == pcm_data){
				recorder.recording = false;
				break;
			}
			int level = 0;
			for (int i = 0; i < pcm_data.length; i++) {
				// The level is the mean absolute sample value of this read.
				level += (short) (pcm_data[i] < 0 ? -pcm_data[i] : pcm_data[i]);
			}
			if (pcm_data.length > 0) {
				level /= pcm_data.length;
				Message msg = recorder.handler.obtainMessage(3);
				msg.arg1 = level;
				msg.obj = bytesData;
				recorder.handler.sendMessage(msg);
			}

		}

		
		// Sent after the loop ends, whether recording was cleared or a conversion failed.
		Message msg = recorder.handler.obtainMessage(4);
		recorder.handler.sendMessage(msg);

	}
}
