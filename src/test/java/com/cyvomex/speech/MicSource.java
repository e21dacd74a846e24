package com.cyvomex.speech;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Microphone for tests: 16 kHz mono PCM16 of silence, a voiced burst (a loud tone), silence, then
 * silence for ever. Install with ShadowAudioRecord.setSource(new MicSource(lead, voice, tail)).
 */
public class MicSource implements ShadowAudioRecord.AudioRecordSource {
	final byte[] pcm;
	int pos;

	public MicSource(double leadSeconds, double voiceSeconds, double tailSeconds) {
		int lead = (int) (leadSeconds * 16000), voice = (int) (voiceSeconds * 16000);
		pcm = new byte[2 * (lead + voice + (int) (tailSeconds * 16000))];
		for (int i = 0; i < voice; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
			pcm[2 * (lead + i)] = (byte) s;
			pcm[2 * (lead + i) + 1] = (byte) (s >> 8);
		}
	}

	@Override
	public synchronized int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
		}
		int n = Math.max(0, Math.min(len, pcm.length - pos));
		System.arraycopy(pcm, pos, buf, off, n);
		java.util.Arrays.fill(buf, off + n, off + len, (byte) 0);
		pos += n;
		return len;
	}

	public synchronized boolean done() {
		return pos >= pcm.length;
	}

	/** Runs the main looper until done holds (or fails after 20 s). */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
