/*
 * Decodes an image file into a downscaled bitmap on this handler's looper thread, optionally crops
 * it to a requested size, caches it, and posts it back to the album view's callback handler. A
 * what-1 message carries a LoadRequest in obj, and the reply is a what-2 message whose obj is the
 * bitmap or null. A what-3 message quits the looper the handler runs on, which ends further loads.
 */
package com.cyvomex.ztalbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvomex.bitmap.BitmapCache;

class ThumbnailHandler extends Handler {

	final AlbumView albumView;

	public ThumbnailHandler(AlbumView albumView, Looper looper) {
		super(looper);
		this.albumView = albumView;
	}

	@Override
	public void handleMessage(Message msg) {
		Bitmap thumbnail = null;
		if (msg != null) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null && msg.obj instanceof LoadRequest) {
					String filename = ((LoadRequest) msg.obj).path;
					// A null path leaves the switch before the reply below, so no result message
					// is sent.
					if (filename == null)
						break;

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					options.inJustDecodeBounds = true; // 不加载实际的图像，只加载图像的基本信息，如：尺寸等等
					BitmapFactory.decodeFile(filename, options);

					int pixels = options.outHeight * options.outWidth;
					// The sample size grows with pixel count. For 2000x1500, 3,000,000 * 4 /
					// 2,000,000 = 6, which the decoder rounds down to a power of two (4). Images
					// under 500,000 pixels give 0, which is treated as 1.
					options.inSampleSize = pixels * 4 / 2000000;// 按像素数计算缩放比例，控制图像大小的关键
					options.inJustDecodeBounds = false;// 加载完整图像以供使用
					thumbnail = BitmapFactory.decodeFile(filename, options);
					if (((LoadRequest) msg.obj).width != 0 && ((LoadRequest) msg.obj).height != 0) {
						// OPTIONS_RECYCLE_INPUT recycles the full decoded bitmap, so only the
						// cropped result stays usable.
						thumbnail = ThumbnailUtils.extractThumbnail(thumbnail,
								((LoadRequest) msg.obj).width,
								((LoadRequest) msg.obj).height,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

						albumView.thumbnailExtracted = true;
					}

					if (thumbnail != null) {
						if (((LoadRequest) msg.obj).width != 0 && ((LoadRequest) msg.obj).height != 0) {
							// Sized thumbnails are keyed by the path followed by width and height
							// as text, so a.jpg at 100x80 becomes a.jpg10080. An entry already
							// cached is kept, not replaced.
							if (BitmapCache.getInstance(albumView.context).get(
									filename + ((LoadRequest) msg.obj).width
											+ ((LoadRequest) msg.obj).height) == null) {
								BitmapCache
										.getInstance(albumView.context)
										.put(filename
												+ ((LoadRequest) msg.obj).width
												+ ((LoadRequest) msg.obj).height,
												thumbnail);
							}
						} else {
							if (BitmapCache.getInstance(albumView.context)
									.get(filename) == null)
								BitmapCache.getInstance(albumView.context).put(
										filename, thumbnail);
						}

					}

				}
				if (albumView.callbackHandler != null) {
					Message resultMsg = albumView.callbackHandler
							.obtainMessage(2,
									thumbnail);
					albumView.callbackHandler.sendMessage(resultMsg);
				}
				break;

			case 3:
				Looper.myLooper().quit();
				break;

			default:
				break;
			}
		}

	}

}
