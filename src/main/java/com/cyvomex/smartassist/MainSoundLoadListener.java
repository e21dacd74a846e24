package com.cyvomex.smartassist;

import android.media.SoundPool;
import android.os.Message;

class MainSoundLoadListener implements SoundPool.OnLoadCompleteListener {

	MainSoundLoadListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	final MainActivity activity;

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		Message msg = activity.handler.obtainMessage(2);
		activity.handler.sendMessage(msg);

	}

}
