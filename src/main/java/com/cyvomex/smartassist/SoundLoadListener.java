/*
 * Forwards every SoundPool load completion as message 2 to the activity handler, regardless of
 * status or sound id, so the sound is played from SoundHandler.
 */
package com.cyvomex.smartassist;

import android.media.SoundPool;
import android.os.Message;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final NewCollectActivity activity;

    SoundLoadListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        Message msg = activity.mHandler.obtainMessage(2);
        activity.mHandler.sendMessage(msg);
    }
}
