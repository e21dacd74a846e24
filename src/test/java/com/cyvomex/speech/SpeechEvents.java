/*
 * Records listener callbacks as strings in call order so tests can compare them with a list; the
 * start, stop and state callbacks are dropped.
 */
package com.cyvomex.speech;

import com.cyvomex.callback.SpeechListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A SpeechListener for tests that logs the calls it gets ("partial 0 text", "enabled true", ...).
 */
public class SpeechEvents implements SpeechListener {
	public final List<String> log = new ArrayList<String>();
	/**
	 * Sum of every size passed to onAudioData, not of the buffer lengths.
	 */
	public int audioBytes;

	public void onStartRecord() {}
	public void onStopRecord() {}
	public void onStateChanged(int state) {}
	public void onAudioData(byte[] buffer, int size) { audioBytes += size; }
	public void onPartialResult(int err, String text) { log.add("partial " + err + " " + text); }
	public void onResult(int err, String text) { log.add("result " + err + " " + text); }
	public void onEnabledChanged(boolean enabled) { log.add("enabled " + enabled); }
	public void onCancel() { log.add("cancel"); }
	/**
	 * onPause is logged as voice.
	 */
	public void onPause() { log.add("voice"); }
	public void onRelease() { log.add("release"); }
}
