package com.cyvomex.vad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs in Robolectric's sandbox like the app's tests: a JVM lets one class loader load libztvad. */
@RunWith(RobolectricTestRunner.class)
public class VadDetectorTest {

	/** 10 ms frames of 16 kHz PCM16: loud tone where voiced, else silence. */
	static byte[] frames(boolean voiced, int n) {
		byte[] pcm = new byte[n * 320];
		for (int i = 0; voiced && i < n * 160; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}

	@Test
	public void segmentKeepsHeadPaddingAndOutlastsShortPauses() {
		// as SpeechTranslator and SpeechRecognizer set it up
		VadDetector vad = new VadDetector(0);
		vad.setIntParam(1, 10);
		vad.setIntParam(2, 30);
		vad.setIntParam(3, 150);
		vad.setFloatParam(4, 0.95f);
		vad.reset();
		vad.inputWave(frames(false, 50), 0, 50 * 320, false);
		assertEquals(-1, vad.getVoiceStartFrame());
		assertNull(vad.getVoice(0, vad.getVoiceFrameNum()));
		// fed in odd pieces: frames are cut across calls
		byte[] voice = frames(true, 50);
		vad.inputWave(voice, 0, 1001, false);
		vad.inputWave(voice, 1001, voice.length - 1001, false);
		assertEquals(20, vad.getVoiceStartFrame());
		assertEquals(80, vad.getVoiceFrameNum());
		vad.inputWave(frames(false, 100), 0, 100 * 320, false);
		vad.inputWave(frames(true, 50), 0, 50 * 320, false);
		assertEquals(-1, vad.getVoiceStopFrame());
		vad.inputWave(frames(false, 200), 0, 200 * 320, false);
		assertEquals(400, vad.getVoiceStopFrame());
		assertEquals(380, vad.getVoiceFrameNum());
		assertEquals(380 * 320, vad.getVoice(20, 380).length);
		assertNull(vad.getVoice(400, 0));

		// a new session forgets the old one; the last input closes an open segment
		vad.reset();
		vad.inputWave(frames(true, 20), 0, 20 * 320, false);
		vad.inputWave(null, 0, 0, true);
		assertEquals(0, vad.getVoiceStartFrame());
		assertEquals(20, vad.getVoiceStopFrame());
	}
}
