/*
 * Records a note through SpeechRecorder from a MicSource and saves each onAudioData chunk with
 * ImageUtil.saveVoice. It then plays the saved file with SpeechPlayer and captures what
 * ShadowAudioTrack receives. The name that saveVoice returns is passed back in on the next chunk,
 * so the whole recording must land in one file whose length equals the bytes reported.
 */
package com.cyvomex.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.os.Environment;

import com.cyvomex.bitmap.ImageUtil;
import com.cyvomex.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceNoteTest {

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void recordedNoteIsSavedWhereReadersLookAndPlaysBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the recorder drops its first 0.6 s
		MicSource mic = new MicSource(1.0, 1.0, 0.5);
		ShadowAudioRecord.setSource(mic);
		// A one-element array lets the anonymous listener update the name; it starts empty for the
		// first chunk.
		final String[] name = { "" };
		SpeechEvents events = new SpeechEvents() {
			@Override
			public void onAudioData(byte[] buffer, int size) {
				super.onAudioData(buffer, size);
				name[0] = ImageUtil.saveVoice(buffer, size, name[0]);
			}

			@Override
			public void onStopRecord() {
				log.add("stop");
			}
		};
		SpeechRecorder recorder = new SpeechRecorder(RuntimeEnvironment.getApplication(), events);
		recorder.start();
		assertFalse(events.log.contains("stop"));
		MicSource.idleUntil(mic::done);
		recorder.stop();
		assertTrue(events.log.contains("stop"));
		MicSource.idleUntil(() -> events.log.contains("enabled false"));

		// read back as CollectClickListener and ListClickListener build the path
		File file = new File(Environment.getExternalStorageDirectory() + "/cyvomex/smartassist/"
				+ AppConfig.channelId + "/voice/" + name[0]);
		assertEquals(events.audioBytes, file.length());
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.OnAudioDataWrittenListener sink = (track, data, format) -> {
			synchronized (played) {
				played.write(data, 0, data.length);
			}
		};
		ShadowAudioTrack.addAudioDataListener(sink);
		try {
			SpeechPlayer player = new SpeechPlayer();
			assertTrue(player.playFile(file.getPath()));
			MicSource.idleUntil(() -> played.size() > 0);
			// played to its end: the track is released and the file closed
			MicSource.idleUntil(() -> !player.isPlaying() && player.audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED);
			// The channel of a closed FileInputStream reports closed, which is how the test sees
			// that the player let the file go.
			assertFalse(player.inputStream.getChannel().isOpen());
		} finally {
			ShadowAudioTrack.removeAudioDataListener(sink);
		}
		// 20 ms frames: about 0.5 s of silence, 1 s of tone, then silence
		byte[] pcm = played.toByteArray();
		// 640 bytes are 320 PCM16 samples, which is 20 ms at 16 kHz.
		int frames = pcm.length / 640;
		assertTrue(frames >= 90);
		assertTrue(level(pcm, 5) < 100);
		// The tone's amplitude is 8000, so its mean absolute value is about 8000 times 2/pi,
		// roughly 5093, well above 2000; silence gives 0.
		assertTrue(level(pcm, 50) > 2000);
		assertTrue(level(pcm, frames - 2) < 100);
	}

	/** Mean absolute amplitude of 20 ms frame n. */
	static int level(byte[] pcm, int n) {
		long sum = 0;
		// Samples are little-endian: the low byte is masked to 0..255, the high byte keeps its
		// sign when shifted, and the sum is cast to short.
		for (int i = n * 640; i < n * 640 + 640; i += 2)
			sum += Math.abs((short) ((pcm[i] & 0xff) | pcm[i + 1] << 8));
		return (int) (sum / 320);
	}
}
