/*
 * Message codes are shared with the code that posts them: SoundLoadListener sends 2 after a load
 * completes. Any other code falls through the switch and does nothing.
 */
package com.cyvomex.smartassist;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Runs UI work posted from callbacks: 2 plays the last loaded sound, 3 steps the volume wave, 4 sets
 * a thumbnail.
 */
class SoundHandler extends Handler {
    final NewCollectActivity activity;

    SoundHandler(NewCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 2:
                // Plays mSoundId at full left and right volume, priority 0, no loop and normal
                // rate. This is the most recently stored id, not necessarily the sound whose load
                // produced the message.
                activity.mSoundPool.play(activity.mSoundId, 1, 1, 0, 0, 1);
                break;
            case 3:
                activity.updateVolumeAnimation();
                break;
            case 4:
                int index = msg.arg1;
                Bitmap bitmap = (Bitmap)msg.obj;
                // The index is range-checked because thumbnails can be removed, for example by
                // DeletePhotoClickListener, between posting and handling the message.
                if (bitmap != null && index < activity.mImageViews.size() && index >= 0)
                    activity.mImageViews.get(index).setImageBitmap(bitmap);
                break;
        }
    }
}
