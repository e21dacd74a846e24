/*
 * Stand-in for the SmartAssistant server's speech recogniser, one utterance of a speech stream.
 * The body of each request is a run of [length byte][Opus packet] frames (16 kHz mono, 20 ms each);
 * they are decoded for real with concentus and every frame's loudness is measured. Recognition
 * itself has no served package: once voice is found, the recogniser hears the text queued with
 * SmartServer.hear (nothing when none is queued, and nothing for audio without voice), and the
 * partial replies reveal it as the voiced audio grows, as "<newly fixed> / <pending>" lines.
 */
package server;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

class Recognizer {
	/** RMS level above which a decoded frame counts as voice. */
	static final int VOICE_LEVEL = 300;
	/** Voiced frames (20 ms each) per character revealed in the partial replies. */
	static final int FRAMES_PER_CHAR = 8;

	final OpusDecoder decoder;
	final short[] pcm = new short[960];
	int voiced;
	int fixed;
	String text;

	Recognizer() throws OpusException {
		decoder = new OpusDecoder(16000, 1);
	}

	void input(byte[] data) throws OpusException {
		int pos = 0;
		while (pos < data.length) {
			int len = data[pos++] & 0xFF;
			if (len == 0 || pos + len > data.length)
				break;
			int n = decoder.decode(data, pos, len, pcm, 0, pcm.length, false);
			pos += len;
			double sum = 0;
			for (int i = 0; i < n; i++)
				sum += pcm[i] * pcm[i];
			if (n > 0 && Math.sqrt(sum / n) > VOICE_LEVEL) {
				voiced++;
				if (text == null)
					text = SmartServer.nextHeard();
			}
		}
	}

	/** The characters fixed since the last partial reply, " / ", the one still pending; "" when none. */
	String partial() {
		if (text == null || text.length() == 0)
			return "";
		int shown = Math.min(text.length(), voiced / FRAMES_PER_CHAR + 1);
		int from = fixed;
		fixed = Math.max(fixed, shown - 1);
		return text.substring(from, fixed) + " / " + text.substring(fixed, shown);
	}

	String text() {
		return text == null ? "" : text;
	}
}
