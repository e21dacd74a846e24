/*
 * Plays files of length-prefixed encoded frames through a 16 kHz mono 16-bit AudioTrack. playFile
 * opens the file, and startTrack creates a track and a thread running the one PlaybackTask, which
 * reads the file, decodes it through decodeAll and toPcmBytes, and writes the result. The task
 * reads inputStream, audioTrack, decoderHandle, readBuffer and the playing/stopRequested flags
 * directly, so those fields are shared with its thread.
 */
package com.cyvomex.speech;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcodec.ZtCodec2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class SpeechPlayer {
	private int sampleRate = 16000;
	private Thread playThread;
	private int minBufferSize = 0;
	/**
	 * 160,000 bytes per read.
	 */
	byte[] readBuffer = new byte[10*sampleRate];
	ZtCodec2 decoder = new ZtCodec2();
	long decoderHandle = 0;
	AudioTrack audioTrack;
	FileInputStream inputStream;
	private final int frameSize = 640;
	private final int maxFrames = 600;

	boolean playing = false;
	boolean stopRequested = false;

	/**
	 * This single task instance is reused by every playback thread.
	 */
	private Runnable playRunnable = new PlaybackTask(this);
	
	private void startTrack(){
		minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = null;
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
		audioTrack.play();
		playThread = null;
		playThread = new Thread(playRunnable);
		playThread.start();
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean playFile(String path) {
		if (null == path || "".equals(path)) {
			return false;
		} else {
			// A playback in progress is stopped before the new one replaces the stream and the
			// track.
			if (playing) {
				stop();
			}
			// Cleared before the new thread starts; otherwise, after a stop, its read loop would
			// end at once.
			stopRequested = false;
			try {
				File file = new File(path);
				if (!file.exists()) {
					return false;
				}
				inputStream = null;
				inputStream = new FileInputStream(file);
				startTrack();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	// input is a sequence of frames, each prefixed with its length byte
	protected byte[] decodeAll(long handle, byte[] data){
		byte[] frames = new byte[256];
		short[] pcm_short = new short[320];
		int count =0,i=0;
		// This first pass only counts complete frames to size the output. Lengths are signed
		// bytes, so frames of 1 to 127 bytes are accepted, and a zero, negative or overrunning
		// length ends the scan.
		while(i<data.length){
			int len = data[i++];
			if(len<=0|| (i+len)>data.length)break;
			i+=len;
			count++;
		}
		
		
		if(count>0){
			// E.g. data {3,a,b,c,2,d,e} holds two frames and yields 1280 bytes, 640 per frame.
			byte[] commbuffer = new byte[count*frameSize];
			count = 0;
			i=0;
			while(i<data.length){
				int len = data[i++];
				if(len<=0|| (i+len)>data.length)break;
				System.arraycopy(data, i,frames,0,len);
				int ret = decoder.decode(handle, frames, len, pcm_short);
	         	 // Counts other than 320 are only logged; the 320 samples are converted either
	         	 // way.
	         	 if(ret!=320){
	         		 AppUtils.logDebug("decode frame return: "+ret);
	         	 }
	         	 byte[] pcm_bbuffer = toPcmBytes(pcm_short, 0, 320);
				System.arraycopy(pcm_bbuffer, 0, commbuffer, count*frameSize, frameSize);
				i+=len;
				count++;
			}
			return commbuffer;
		}else{
			return null;
		}
	}

	protected byte[] toPcmBytes(short[] data, int offset, int length)
	{
		
		byte[] pcm_buffer = new byte[length*2];
		int j=0;
		for (int i = offset; i < data.length && length > 0; ) {
			// Little-endian: 0x1234 becomes 0x34, 0x12.
			pcm_buffer[j] = (byte)(data[i]&0xff);
			pcm_buffer[j+1] = (byte)(data[i]>>>8);
			i++;
			length-=1;
			j+=2;
		}
		return pcm_buffer;
	}

	public void stop() {
		// Does nothing unless a playback is running; the playback thread then finishes its own
		// cleanup.
		if (playing) {
			try {
				stopRequested = true;
				audioTrack.stop();
				audioTrack.release();
				playThread.interrupt();
				inputStream.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	protected void releaseDecoder() {
		// Zeroing the handle makes repeated calls do nothing.
		if (decoderHandle != 0L) {
			decoder.destroyDecoder(decoderHandle);
			decoderHandle = 0L;
		}
	}
}
