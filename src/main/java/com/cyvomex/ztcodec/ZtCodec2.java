package com.cyvomex.ztcodec;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.HashMap;

/**
 * Opus codec for 16 kHz mono speech in 20 ms frames of 320 samples, handing on to Concentus.
 * Handles are keys of the coders this object holds; 0 means none.
 */
public class ZtCodec2 {
	private static final int SAMPLE_RATE = 16000;
	private static final int FRAME_SAMPLES = 320;
	/**
	 * Callers write the packet length as one byte and the decoders read it back as a signed byte.
	 */
	private static final int MAX_PACKET = 127;

	private final HashMap<Long, Object> coders = new HashMap<Long, Object>();
	private long lastHandle = 0;

	private synchronized long add(Object coder) {
		coders.put(++lastHandle, coder);
		return lastHandle;
	}

	private synchronized Object get(long handle) {
		return coders.get(handle);
	}

	private synchronized void remove(long handle) {
		coders.remove(handle);
	}

	public long createEncoder() {
		try {
			OpusEncoder encoder = new OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
			// constant 55 bytes a frame, 56 with its length byte: the callers count 2800 bytes a second
			encoder.setBitrate(22000);
			encoder.setUseVBR(false);
			return add(encoder);
		} catch (OpusException e) {
			return 0;
		}
	}

	/**
	 * Encodes the 320 samples from pcm[offset] into out and returns the packet length.
	 */
	public int encode(long handle, short[] pcm, int offset, byte[] out) {
		try {
			return ((OpusEncoder) get(handle)).encode(pcm, offset, FRAME_SAMPLES, out, 0, Math.min(MAX_PACKET, out.length));
		} catch (OpusException e) {
			return -1;
		}
	}

	public void destroyEncoder(long handle) {
		remove(handle);
	}

	public long createDecoder() {
		try {
			return add(new OpusDecoder(SAMPLE_RATE, 1));
		} catch (OpusException e) {
			return 0;
		}
	}

	/**
	 * Decodes the packet in[0..len) into pcmOut and returns the number of samples.
	 */
	public int decode(long handle, byte[] in, int len, short[] pcmOut) {
		try {
			return ((OpusDecoder) get(handle)).decode(in, 0, len, pcmOut, 0, FRAME_SAMPLES, false);
		} catch (OpusException e) {
			return -1;
		}
	}

	public void destroyDecoder(long handle) {
		remove(handle);
	}
}
