/*
 * Receives text-to-speech playback events for the main activity and ignores every one; the stored
 * activity is never read.
 */
package com.cyvomex.smartassist;

import com.cyvomex.callback.TtsCallback;

class NoopPlaybackListener implements TtsCallback {

	NoopPlaybackListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	final MainActivity activity;

	@Override
	public void onFinish(int status, String info) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {

	}

}
