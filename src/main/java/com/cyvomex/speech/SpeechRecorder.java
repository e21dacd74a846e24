/*
 * Records 16 kHz mono 16-bit audio from the microphone and delivers it encoded. start creates the
 * AudioRecord and a thread running RecordLoop, which shares the buffer, encoder and flag fields
 * here and posts to RecorderHandler. stop clears the flag, joins the thread and releases the
 * recorder. Listener callbacks from the loop arrive through the handler.
 */
package com.cyvomex.speech;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.cyvomex.callback.SpeechListener;
import com.cyvomex.ztcodec.ZtCodec2;

import java.nio.ByteBuffer;

public class SpeechRecorder {
	private final int msgData = 1;
	private final int msgError = 2;
	private final int msgLevel = 3;
	private final int msgEnd = 4;

	SpeechListener listener;
	boolean recording = false;

	AudioRecord audioRecord;
	private Thread recordThread;
	Context context;

	private int audioSource = MediaRecorder.AudioSource.MIC;
	int sampleRate = 16000;
	private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	int minBufferSize = 0;
	private int frameMillis = 10;
	/**
	 * 320 bytes, one 10 ms frame.
	 */
	private int frameBytes = sampleRate * 2 * frameMillis / 1000;

	int bufferSeconds = 10;
	/**
	 * 160,000 bytes for the PCM left over after whole 640-byte frames, kept between reads.
	 */
	byte[] buffer = new byte[sampleRate * bufferSeconds];
	int bufferedBytes = 0;
	long encoderHandle = 0;
	ZtCodec2 encoder = new ZtCodec2();

	/**
	 * Holds one encoded frame at a time.
	 */
	byte[] encodedBuffer = new byte[256];
	ByteBuffer outputBuffer = ByteBuffer.allocate(256);

	Handler handler = new RecorderHandler(this);

	public SpeechRecorder(Context context, SpeechListener listener) {
		this.context = context;
		this.listener = listener;
		minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
	}

	public boolean isRecording() {
		return recording;
	}

	protected short[] toShorts(byte[] data, int offset, int length) {
		short[] shortData;
		try {
			// A negative length throws here (e.g. -3 gives new short[-1]), and the catch returns
			// null, which RecordLoop treats as the end of recording.
			shortData = new short[length / 2];
			for (int i = offset, j = 0; i + 1 < data.length && length > 1; i += 2, j++) {
				shortData[j] = (short) ((data[i] & 0xff) | (data[i + 1] & 0xff) << 8);
				length -= 2;
			}
		} catch (Exception ex) {
			shortData = null;
		}
		return shortData;
	}

	public boolean start() {
		// onStartRecord fires before the recorder is created, so it is called even when start then
		// fails.
		if (null != listener) {
			listener.onStartRecord();
		}
		try {

			audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, Math.max(minBufferSize, frameBytes));
			audioRecord.startRecording();
			recording = true;
			recordThread = new Thread(new RecordLoop(this));
			recordThread.start();
		} catch (IllegalStateException ex) {
			if (null != audioRecord) {
				audioRecord.release();
			}
			if (null != listener) {
				listener.onResult(-3, "");
			}
			return false;
		}

		return true;
	}

	public void stop() {
		// Cleared first so that RecordLoop leaves its loop, after which it posts message 4.
		recording = false;
		if (null != recordThread) {
			audioRecord.stop();
			// the record loop leaves before the recorder is released
			try {
				recordThread.join();
			} catch (InterruptedException e) {
			}
			audioRecord.release();
			recordThread = null;
		}
		// Unlike SpeechRecognizer.stopRecording, no onEnabledChanged call is made here;
		// RecordLoop's message 4 reports it.
		if (null != listener) {
			listener.onStopRecord();
			listener.onCancel();
		}
	}
}
