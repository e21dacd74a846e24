/*
 * Background task that, for each path in turn, decodes a small preview, posts it to
 * NewCollectActivity's handler, and saves a resized copy whose path it adds to mImagePaths.
 */
package com.cyvomex.smartassist;

import android.graphics.Bitmap;
import android.os.Message;

import com.cyvomex.bitmap.ImageUtil;
import com.cyvomex.util.AppUtils;

import java.util.ArrayList;

class ThumbnailLoader implements Runnable {
    final NewCollectActivity activity;
    private final ArrayList paths;
    private final int startIndex;
    private final int targetSize;

    ThumbnailLoader(NewCollectActivity activity, ArrayList paths, int startPosition, int thumbnailSize) {
        this.activity = activity;
        this.paths = paths;
        startIndex = startPosition;
        targetSize = thumbnailSize;
    }

    public void run() {
        try {
            for (int i = 0; i < paths.size(); i++) {
                // Each preview is sampled to fit 100 by 100 and sent as message 4 with its list
                // position; for example, startIndex 3 and i 1 give arg1 4.
                Bitmap bitmap = ImageUtil.decodeSampledBitmap((String) paths.get(i), 100, 100);
                Message message = activity.mHandler.obtainMessage(4);
                message.obj = bitmap;
                message.arg1 = startIndex + i;
                activity.mHandler.sendMessage(message);
                String filepath = ImageUtil.saveBitmap((String) paths.get(i), targetSize, "");
                activity.mImagePaths.add(filepath);
                AppUtils.logDebug("listPath.size() = " + activity.mImagePaths.size());
            }
        } catch (Exception e) {
        }
    }
}
