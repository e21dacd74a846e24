/*
 * Receives, on the handler's thread, messages with what 2 that carry a loaded Bitmap for the
 * oldest queued request in AlbumView. It shows the bitmap only if the target image view still
 * carries that request's path as its tag. It then marks AlbumView idle and asks it to load the
 * next image.
 */
package com.cyvomex.ztalbum;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class AlbumViewHandler extends Handler {
    final AlbumView albumView;

    AlbumViewHandler(AlbumView albumView) {
        this.albumView = albumView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (null != msg) {
            switch (msg.what) {
                case 2:

                    try {
                        // Pairs the bitmap with the head of the queue, so results must be posted
                        // in the order the requests were queued. Any exception here is caught and
                        // printed, and loading continues below.
                        LoadRequest request = (LoadRequest) albumView.requestQueue.remove();
                        if (null != request && null != request.imageView && null != request.imageView.getTag() && null != request.path) {
                            // 显示加载好的图片
                            if (msg.obj instanceof Bitmap && msg.obj != null) {
                                Bitmap bm = (Bitmap) msg.obj;
                                // Grid cells are recycled, so a view whose tag now names another
                                // path is skipped rather than shown with the wrong image.
                                if (request.path.equals(request.imageView.getTag())) {
                                    albumView.showImage(request.imageView, bm, albumView.firstLoad);
                                    // Only the first image actually shown receives firstLoad as
                                    // true.
                                    albumView.firstLoad = false;
                                }
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                    break;
            }
        }
        // Runs for every message, even ones that failed or have another what, so the queue keeps
        // draining.
        albumView.idle = true;
        if (albumView.loader != null) {
            albumView.loadNext();
        }
    }
}
