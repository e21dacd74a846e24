/*
 * Reacts to the speech engine for the main activity. Raw audio is appended to the activity's PCM
 * buffer and flushed to a voice file in chunks. When recording is switched off, the rest is saved
 * and the collect screen opens with the file and its size. Recognition results (type 1) are parsed
 * into a ResultEntry and go to a popup or the current fragment, and partial text (type 0) is shown
 * live. Error -2 and result code 7 ask the service to log in again.
 */
package com.cyvomex.smartassist;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvomex.bitmap.ImageUtil;
import com.cyvomex.callback.SpeechListener;
import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.assist.ui.FragmentCallback;
import com.cyvomex.util.AppUtils;

class RecordListener implements SpeechListener {
	RecordListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	final MainActivity activity;

	@Override
	public void onAudioData(byte[] pcm, int length) {
		if (pcm != null && activity.mPcmBuffer != null) {
			// arraycopy throws unless mPcmBuffer has room for mPcmLength plus length bytes.
			// Flushing waits until more than 10000 bytes are held, so the buffer must hold 10000
			// plus the largest chunk.
			System.arraycopy(pcm, 0, activity.mPcmBuffer, activity.mPcmLength, length);

			// mBufferSize counts the whole session and is not reset by the flush below, unlike
			// mPcmLength.
			activity.mBufferSize += length;
			activity.mPcmLength += length;

			if (activity.mPcmLength > 10000) {

				// The first flush creates the file and keeps its name; later flushes pass that
				// name back.
				if ("".equals(activity.voiceFileName)) {
					activity.voiceFileName = ImageUtil.saveVoice(activity.mPcmBuffer, activity.mPcmLength,
							"");
				} else {
					ImageUtil.saveVoice(activity.mPcmBuffer, activity.mPcmLength, activity.voiceFileName);
				}
				// Resetting the length makes the next chunk start at the front of the buffer.
				activity.mPcmLength = 0;
			}

		}

	}

	@Override
	public void onCancel() {

		// Loads the stop sound; MainHandler's message 2 plays it by soundId.
		activity.soundId = activity.soundPool.load(activity, R.raw.stoprecording, 1);

		if (activity.waveView != null) {
			activity.waveView.setVisibility(View.GONE);
			activity.waveView.clearAnimation();
		}

		if (activity.stopRecordButton != null) {
			activity.stopRecordButton.setVisibility(View.GONE);
		}
		if (activity.hintText != null) {
			activity.hintText.setVisibility(View.GONE);
		}
		if (activity.timeView != null) {
			activity.timeView.stop();
			activity.timeView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		// Recording has ended either way, so the screen may turn off again.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		activity.dismissAnimation();
		// Scales the session byte count by 5/14, then down by 1000, with integer division at each
		// step: 140000 bytes give 140000/14 = 10000, times 5 = 50000, divided by 1000 = 50.
		activity.dataSize = (activity.mBufferSize / 14 * 5) / 1000;

		if (!enabled) {
			if (activity.mPcmBuffer != null) {
				// Saves what is left since the last flush, which can be fewer than 10000 bytes.
				if ("".equals(activity.voiceFileName)) {
					activity.voiceFileName = ImageUtil.saveVoice(activity.mPcmBuffer, activity.mPcmLength,
							"");
				} else {
					ImageUtil.saveVoice(activity.mPcmBuffer, activity.mPcmLength, activity.voiceFileName);
				}
				Intent recordVoice = new Intent(activity, NewCollectActivity.class);
				recordVoice.putExtra("flag", 3);

				recordVoice.putExtra("voicepath", activity.voiceFileName);
				recordVoice.putExtra("dataSize", activity.dataSize);
				AppUtils.logDebug("path 359" + activity.pathStrings);
				activity.startActivity(recordVoice);

				activity.overridePendingTransition(R.anim.push_right_in, 0);

			} else {
				AppUtils.logDebug("mPcmBuffer = null line 363");
			}
		}

		// Resets the byte count and the animation scale and alpha for the next session.
		activity.mBufferSize = 0;
		activity.scaleValue = 1f;
		activity.alphaValue = 1f;
		if (activity.timeView != null) {
			activity.timeView.stop();
			activity.timeView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResult(int errorCode, String errorMsg) {

		activity.dismissAnimation();
		// -2 shows a network toast and asks the service to log in again, -3 points to the
		// recording permission, and other codes are only logged.
		if (errorCode == -2) {
			Toast.makeText(activity.getApplicationContext(), "网络不好，再试一遍", Toast.LENGTH_LONG)
					.show();
			activity.sendServiceIntent("login");
			AppUtils.logDebug("login 1414");
		} else if (errorCode == -3) {
			Toast.makeText(activity.getApplicationContext(), "录音器错误，请检查录音权限", Toast.LENGTH_LONG)
					.show();
		}
		AppUtils.logDebug("Error " + errorCode + " msg:" + errorMsg);
	}

	@Override
	public void onPartialResult(int type, String result) {

		AppUtils.logDebug("result 255-->" + result);

		// Each partial result refreshes the session start time, the same field a login sets.
		AppConfig.startTime = System.currentTimeMillis();

		// An empty result only closes the popup window, if it is showing.
		if (result == null || "".equals(result)) {

			if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
				activity.popupWindow.dismiss();
			}

		} else {

			if (type == 1 && result != null && !"".equals(result)) {

				ResultEntry resultEntry = JsonCodec.parseSemanticResult(result);

				if (resultEntry != null) {
					// Result code 7 starts a fresh login instead of showing anything.
					if (resultEntry.getResultCode() == 7) {
						activity.sendServiceIntent("login");
					} else {
						// Fragment 4 receives only the recognized text, with its own index as the
						// first argument.
						if (activity.currFragment == 4) {

							int fragmentIndex = activity.currFragment;
							FragmentCallback callback = activity.fragments
									.get(fragmentIndex);

							callback.onEvent(fragmentIndex, resultEntry.getRecoText());

						} else {

							if (resultEntry.getResultCode() == 0) {
								// A true return means the popup takes the result, so the current
								// fragment is not called and currentResult is left as it is.
								if (activity.showPopupResult(resultEntry)) {

									return;
								}
								int fragmentIndex = activity.currFragment;

								activity.fragments
										.get(fragmentIndex).onEvent(fragmentIndex, resultEntry);

								activity.currentResult = null;
							} else {
								Toast.makeText(activity.getApplicationContext(),
										"服务器错误,请稍候再试 code:" + resultEntry.getResultCode(),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				} else {
					if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
						activity.popupWindow.dismiss();
					}
				}

			}
			else if (type == 0) {

				if (activity.showImmeRecView != null) {

					// Partial text arrives as "fixed / pending". The first part is added to
					// resultText for good; the second is shown only until the next update. For
					// example, "hello / wor" appends "hello" and shows resultText followed by
					// "wor".
					String[] values = result.split(" / ");

					String destText = "";
					if (values != null) {

						if (values.length > 0) {
							activity.resultText += values[0];
						}
						if (values.length > 1) {
							destText = values[1];
						}
						activity.showImmeRecView
								.setText(activity.resultText + destText);
					}
				}
			}
		}
	}

	@Override
	public void onPause() {

		if (activity.stopRecordButton != null) {
			activity.stopRecordButton.setText("说完了");
		}
	}

	@Override
	public void onRelease() {

	}

	@Override
	public void onStartRecord() {

	}

	@Override
	public void onStateChanged(int state) {
		activity.volume = state;
	}

	@Override
	public void onStopRecord() {
	}

}
