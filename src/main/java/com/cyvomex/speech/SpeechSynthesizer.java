/*
 * Turns text into 16-bit PCM. fetchAudio posts UTF-8 text over HTTP and reads back a stream of
 * length-prefixed encoded frames. decodeAll then decodes each frame through a ZtCodec2 decoder
 * into 640 bytes of little-endian PCM. SynthTask runs these steps on a worker thread through the
 * text, decoderHandle, output, running and handler fields. The decoder handle is created per run
 * and freed by releaseDecoder, which finalize also calls.
 */
package com.cyvomex.speech;

import android.os.Handler;

import com.cyvomex.ztcodec.ZtCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SpeechSynthesizer {

	/**
	 * Bytes per decoded frame: 320 samples of two bytes each.
	 */
	private final int frameSize = 640;
	private final int frameCount = 600;
	private String host = "203.0.113.10";
	private String path = "/speechtrans/servlet?t=t2s&cs=YOUR_CLIENT_ID&un=sampleuser&sc=opu";
	private String language;
	private String speaker;
	private float speed = 1.05f;

	ZtCodec2 codec = new ZtCodec2();
	long decoderHandle = 0;

	String text = "";
	byte[] output;
	boolean running;
	Handler handler;

	public SpeechSynthesizer(Handler handler) {
		this.handler = handler;
		setLanguage("ch");
	}

	/**
	 * Ignored while a synthesis runs, so a request keeps the language it started with.
	 */
	public void setLanguage(String value) {
		if (!running)
			language = value;
	}

	public byte[] getOutput() {
		return output;
	}

	protected byte[] fetchAudio(String msg) throws IOException {
		byte[] data = msg.getBytes("utf-8");

		// The language goes in as i, an optional speaker as g, and the speed as spd unless it is
		// exactly 1.0; with the default 1.05 the URL ends in &spd=1.05.
		String urlStr = "http://" + host + path + "&i=" + language;
		if (speaker != null)
			urlStr += "&g=" + speaker;
		if (speed != 1.0f)
			urlStr += "&spd=" + speed;
		URL url = new URL(urlStr);
		HttpURLConnection conn = null;

		final int CONNECT_TIMEOUT = 5000;
		final int READ_TIMEOUT = 30000;
		final int MAX_BUFFER_SIZE = 2100000;
		int BufferSize = 0;

		conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			// Fixed-length streaming sends the body without buffering it, and exactly data.length
			// bytes must then be written.
			conn.setFixedLengthStreamingMode(data.length);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setUseCaches(false);
			conn.connect();

			if (data != null && data.length > 0) {
				conn.getOutputStream().write(data, 0, data.length);
				conn.getOutputStream().flush();
			}

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = null;
				for (int i = 1;; i++) {
					String key = conn.getHeaderFieldKey(i);
					if (key == null)
						break;
					else if (key.equalsIgnoreCase("Content-Length")) {
						String value = conn.getHeaderField(key);
						// Content-Length sizes the read buffer, clamped to 0..2,100,000; a missing
						// or zero value falls back to the maximum, and any body beyond that size
						// is not read.
						BufferSize = Integer.valueOf(value);
						if (BufferSize < 0)
							BufferSize = 0;
						else if (BufferSize > MAX_BUFFER_SIZE)
							BufferSize = MAX_BUFFER_SIZE;
					} else if (key.equalsIgnoreCase("set-cookie")) {
						String value = conn.getHeaderField(key);
						int endIdx = value.indexOf(";");
						String cookie = endIdx < 0 ? value : value.substring(0, endIdx);
					} else if (key.equalsIgnoreCase("s2s_service_version")) {
						// the service version header is not used
					}
				}
				if (BufferSize == 0)
					BufferSize = MAX_BUFFER_SIZE;
				is = conn.getInputStream();
				try {
					byte[] audioBuffer = new byte[BufferSize];
					int ch = 0, i = 0;
					// Reads one byte at a time until the buffer is full or the stream ends; a
					// shorter body is copied into an exactly sized array, and an empty one returns
					// null.
					while (i < BufferSize && (ch = is.read()) != -1) {
						audioBuffer[i++] = (byte) ch;
					}
					//fix wrong audio length
					if (i != audioBuffer.length) {
						if (i == 0) return null;
						byte[] temp = new byte[i];
						System.arraycopy(audioBuffer, 0, temp, 0, i);
						return temp;
					}
					else {
						return audioBuffer;
					}
				} finally {
					is.close();
				}
			} else {
				throw new IOException("HTTP error: " + responseCode);
			}
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Makes two passes over data, which holds frames as one length byte followed by that many
	 * encoded bytes. The first pass only counts complete frames so that output can be sized, and
	 * the second decodes them. A zero or negative length byte (128 and up, as Java bytes are
	 * signed), or one that runs past the end, stops both passes at the same point. Example:
	 * 3,a,b,c,2,d,e gives two frames and 1280 output bytes; no complete frame returns null.
	 */
	protected byte[] decodeAll(long handle, byte[] data) {
		byte[] opuBuf = new byte[256];
		int frameLen;
		short[] pcmBuf = new short[320];
		int i = 0, totalFrame = 0;
		while (i < data.length) {
			frameLen = data[i++];
			if (frameLen > 0 && i + frameLen <= data.length) {
				i += frameLen;
				totalFrame++;
			} else {
				break;
			}
		}
		if (totalFrame > 0) {
			byte[] output = new byte[frameSize * totalFrame];
			int frame = 0;
			i = 0;
			while (i < data.length) {
				frameLen = data[i++];
				if (frameLen > 0 && i + frameLen <= data.length) {
					// frameLen is between 1 and 127 here, so the copy fits the 256-byte opuBuf.
					System.arraycopy(data, i, opuBuf, 0, frameLen);
					i += frameLen;
					//frameLen represents the length of the frame
					codec.decode(handle, opuBuf, frameLen, pcmBuf);
					byte[] pcmBuf1 = toBytes(pcmBuf, 0, 320);
					System.arraycopy(pcmBuf1, 0, output, frame * frameSize, frameSize);
					frame++;
				} else {
					break;
				}
			}
			return output;
		} else {
			return null;
		}
	}

	/**
	 * Writes each sample low byte first, so 0x1234 becomes 0x34, 0x12; the result always has
	 * length*2 bytes, and positions past the end of shorts stay zero.
	 */
	protected byte[] toBytes(short[] shorts, int offset, int length) {
		byte[] bytes = new byte[length*2];
		int pos = 0;
		while (offset < shorts.length && length > 0) {
			bytes[pos] = (byte) (shorts[offset] & 0xFF);
			bytes[pos+1] = (byte) (shorts[offset] >>> 8);
			pos += 2;
			offset += 1;
			length -= 1;
		}
		return bytes;
	}

	/**
	 * Zeroing the handle makes a second call, such as the one from finalize after SynthTask has
	 * released it, do nothing.
	 */
	protected void releaseDecoder() {
		if (decoderHandle != 0) {
			codec.destroyDecoder(decoderHandle);
			decoderHandle = 0;
		}
	}

	Runnable task = new SynthTask(this);

	protected void finalize() throws Throwable {
		releaseDecoder();
		super.finalize();
	}

}
