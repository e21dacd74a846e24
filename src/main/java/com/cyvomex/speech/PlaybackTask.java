/*
 * Plays one encoded audio file for a SpeechPlayer on a worker thread. It reads the whole file into
 * memory, decodes all frames with decodeAll, writes the PCM to the track, and then releases the
 * track, the stream and the decoder. The player's playing flag is true for the duration, and
 * stopRequested cuts the read loop short.
 */
package com.cyvomex.speech;

import android.media.AudioTrack;

import com.cyvomex.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

class PlaybackTask implements Runnable {
	final SpeechPlayer player;
	
	PlaybackTask(SpeechPlayer player) {
		this.player = player;
	}
	
	@Override
	public void run() {
		player.decoderHandle = player.decoder.createDecoder();
		// this playback's own track and file: a later playFile puts new ones in the player
		AudioTrack track = player.audioTrack;
		FileInputStream in = player.inputStream;
		try {
			player.playing = true;
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			int count;
			// read returns -1 at end of file, so the loop ends there or when stop() sets
			// stopRequested.
			while (0 <= (count = player.inputStream.read(player.readBuffer)) && !player.stopRequested) {
				System.out.println("write pcm data");
				baos.write(player.readBuffer, 0, count);
			}
			// Decoding starts only after all input is read, so nothing sounds before the whole
			// file is buffered.
			byte[] pcm = player.decodeAll(player.decoderHandle, baos.toByteArray());
			if(pcm != null){
				AppUtils.logDebug("by = "+pcm.length);
				player.audioTrack.write(pcm, 0, pcm.length);
			}
			else{
				AppUtils.logDebug("by = null");
			}
			AppUtils.logDebug("play complete");
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.playing = false;
		track.release();
		try {
			in.close();
		} catch (IOException e) {
		}
		
		// Runs after the track is released, even when reading failed.
		player.releaseDecoder();
	}
}
