/*
 * Runs one recognition session. startRecognition configures the translator with the server path,
 * service parameters and source type, then startRecording starts the translator, a location report
 * thread, an AudioRecord and a reader thread. Messages from the translator and synthesizer come
 * back through RecognizerHandler, which calls flushPcm, stopRecording, startPlayback and
 * stopPlayback and reads the package-private fields directly. Synthesized audio is copied into
 * pcmBuffer and played through an AudioTrack on a writer thread; stopRecording, stopPlayback and
 * release undo each part.
 */
package com.cyvomex.speech;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;

import com.cyvomex.callback.SpeechListener;
import com.cyvomex.callback.TtsCallback;

public class SpeechRecognizer {
	private final int msgRecordStart = 1;
	private final int msgRecordStop = 2;
	private final int msgPlayStart = 3;
	private static int playChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
	private SpeechTranslator translator;
	SpeechSynthesizer synthesizer;
	SpeechListener listener;
	boolean recording = false;
	TtsCallback playbackListener;

	AudioRecord audioRecord;
	private Thread recordThread;
	Context context;

	private int audioSource = MediaRecorder.AudioSource.MIC;
	private int sampleRate = 16000;
	private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	int minRecordBuffer = 0;
	private int frameMillis = 10;
	/**
	 * 16000 × 2 × 10 / 1000 = 320 bytes, one 10 ms frame, used as the smallest record buffer.
	 */
	private int frameBytes = sampleRate * 2 * frameMillis / 1000;

	private int bufferSeconds = 60;
	/**
	 * 16000 × 2 × 60 = 1,920,000 bytes, 60 s of 16-bit mono audio.
	 */
	byte[] pcmBuffer = new byte[sampleRate * 2 * bufferSeconds];
	/**
	 * The part of pcmBuffer already given to the translator; reset to 0 when recording starts.
	 */
	private int pcmOffset;
	int pcmLength = 0;
	boolean playing = false;
	AudioTrack audioTrack;
	private Thread playThread;
	int minPlayBuffer = 0;
	/**
	 * Gates partial results and flushing; set by each startRecognition call.
	 */
	boolean resultEnabled = true;
	/**
	 * Set on message 103 and read by stopRecording to skip onEnabledChanged.
	 */
	boolean vadTriggered = false;

	public void setVadEnabled(boolean value) {
		translator.setVadEnabled(value);
	}
	
    public boolean isVadEnabled() {
        return translator.isRunning();
    }

	/**
	 * Field initializers run before the constructor body, so the translator and synthesizer built
	 * there can be given this handler.
	 */
	Handler handler = new RecognizerHandler(this);

	@SuppressWarnings("static-access")
	public SpeechRecognizer(Context context, SpeechListener listener, TtsCallback playbackListener) {
		this.context = context;
		this.listener = listener;
		this.playbackListener = playbackListener;
		translator = new SpeechTranslator(handler);
		translator.setSessionId("2");
		translator.setVadParam(3, 150);
		minRecordBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		minPlayBuffer = AudioTrack.getMinBufferSize(sampleRate, playChannelConfig , audioFormat); 
		synthesizer  = new SpeechSynthesizer(handler);
	}

	final void flushPcm() {
		// Sends only what arrived since the last flush and then advances the offset, so no byte is
		// sent twice.
		int len = pcmLength - pcmOffset;
		if (len > 0) {
			translator.queueInput(pcmBuffer, pcmOffset, len, false);
			pcmOffset += len;
		}
	}
	
	
	private boolean startRecording(){
		// When the translator does not start, nothing else starts and false is returned.
		if (translator.start()) {
			try {
				//上报地理位置
				new Thread(locationTask).start();
				
				if (null != listener) {
					listener.onStartRecord();
				}
				pcmOffset = 0;

				// The buffer is at least one 320-byte frame.
				audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, Math.max(minRecordBuffer, frameBytes));
				audioRecord.startRecording();
				recording = true;
				recordThread = new Thread(new AudioReader(this));
				recordThread.start();
			} catch (Exception ex) {
				ex.printStackTrace();
				// On any failure, the recorder is released, the translator is finished and result
				// code -3 is reported.
				if (null != audioRecord) {
					audioRecord.release();
					audioRecord = null;
				}
				translator.finish();
				if (null != listener) {
					listener.onResult(-3, "");
					listener.onEnabledChanged(resultEnabled);
				}
				return false;
			}
			return true;
		} 
		return false;
	}
	
	final void startPlayback(){
		// A second call while playing is ignored.
		if (!playing) {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, playChannelConfig, audioFormat, minPlayBuffer, AudioTrack.MODE_STREAM);
			audioTrack.play();
			playing = true;
			playThread = new Thread(new DataWriter(this));
			playThread.start();
			if (playbackListener != null) {
				playbackListener.onStart();
			}
		}
	}
	
	private Runnable locationTask = new LocationReportTask(this);

	public boolean startRecognition(int sourceType, int mode, boolean resultEnabled, long asi) {
		this.resultEnabled = resultEnabled;
		vadTriggered = false;
		translator.setHost("voice-service.example:8081");
		translator.setPath("/SmartAssistant/servlet?");
		
		// E.g. asi 7 and mode 2 give "&asi=7&ctx=2"; a negative mode gives "&asi=7".
		String params = "&asi=" + asi;
		if (mode >= 0) {
			params += "&ctx=" + mode;
		}
		translator.setServiceParams(params);
		// Source type 1 selects "s2an"; any other value selects "sr".
		if (sourceType == 0) {
			translator.setSourceType("sr");
		} else if (sourceType == 1) {
			translator.setSourceType("s2an");
		} else {
			translator.setSourceType("sr");
		}
		return startRecording();
	}

	// requires 16 bit pcm
	protected short[] toShorts(byte[] data, int offset, int length) {
		short[] shortData;
		// A negative length gives an empty array.
		if (length < 0) {
			length = 0;
		}

		shortData = new short[length / 2];
		for (int i = offset, j = 0; i + 1 < data.length && length > 1; i += 2, j++) {
			// Little-endian: the bytes 0x34, 0x12 give 0x1234; an odd final byte is dropped.
			shortData[j] = (short) ((data[i] & 0xff) | (data[i + 1] & 0xff) << 8);
			length -= 2;
		}

		return shortData;
	}

	public boolean isRecording() {
		return recording;
	}

	public void stopRecording() {
		recording = false;
		if (null != recordThread) {
			audioRecord.stop();
			// the reader leaves its loop before the recorder is released
			try {
				recordThread.join();
			} catch (InterruptedException e) {
			}
			audioRecord.release();
			recordThread = null;
			audioRecord = null;
		}

		// The translator is finished and the listener notified even when no reader thread was
		// running.
		translator.finish();
		if (null != listener) {
			listener.onStopRecord();
			listener.onCancel();
			// Skipped after message 103, which already paused the listener.
			if(!vadTriggered){
				listener.onEnabledChanged(resultEnabled);
			}
		}
	}

	public void stopPlayback(){
		if (playing) {
			// Cleared before the interrupt, so a second call does nothing.
			playing = false;
			playThread.interrupt();
			playThread = null;
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
			if (playbackListener != null) {
				playbackListener.onStop();
			}
		}
	}

	public void release() {
		// stopped quietly: the listeners are dropped first
		listener = null;
		playbackListener = null;
		if (recording)
			stopRecording();
		stopPlayback();
		audioRecord = null;
		recordThread = null;
		// After this, the translator and pcmBuffer are null, so further recognition needs a new
		// instance.
		translator = null;
		if (null != pcmBuffer) {
			pcmBuffer = null;
		}
		synthesizer = null;
		audioTrack = null;
	}
}
