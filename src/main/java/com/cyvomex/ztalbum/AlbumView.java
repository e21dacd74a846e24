package com.cyvomex.ztalbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.cyvomex.bitmap.BitmapCache;

import java.util.LinkedList;

/**
 * Loads album thumbnails one at a time: ThumbnailHandler decodes on a worker looper and
 * AlbumViewHandler shows the result on the main thread, then the next request goes out. Must be
 * created on the main thread.
 */
public class AlbumView {
	private static AlbumView instance;
	final Context context;
	/** The request being decoded; results come back in this order. */
	final LinkedList requestQueue = new LinkedList();
	private final LinkedList pending = new LinkedList();
	boolean firstLoad = true;
	boolean idle = true;
	boolean thumbnailExtracted = false;
	ThumbnailHandler loader;
	Handler callbackHandler = new AlbumViewHandler(this);

	private AlbumView(Context context) {
		this.context = context.getApplicationContext();
		HandlerThread thread = new HandlerThread("albumview");
		thread.start();
		loader = new ThumbnailHandler(this, thread.getLooper());
	}

	public static AlbumView getInstance(Context context) {
		if (instance == null) {
			instance = new AlbumView(context);
		}
		return instance;
	}

	/**
	 * Shows the cached thumbnail at once, else the default image until the file is decoded. The
	 * view's tag becomes the path, so a recycled view drops a late result.
	 */
	public void loadImage(ImageView imageView, String path, int defaultResId, int width, int height) {
		imageView.setTag(path);
		Bitmap bm = BitmapCache.getInstance(context).get(path + width + height);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		imageView.setImageResource(defaultResId);
		if (path != null) {
			pending.add(new LoadRequest(imageView, path, width, height));
			loadNext();
		}
	}

	void loadNext() {
		if (idle && loader != null && !pending.isEmpty()) {
			LoadRequest request = (LoadRequest) pending.removeFirst();
			idle = false;
			requestQueue.add(request);
			loader.sendMessage(loader.obtainMessage(1, request));
		}
	}

	/**
	 * Later thumbnails fade in; the first is shown at once.
	 */
	void showImage(ImageView imageView, Bitmap bm, boolean first) {
		imageView.setImageBitmap(bm);
		if (!first) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(200);
			imageView.startAnimation(fade);
		}
	}

	/**
	 * Drops what is pending and stops the worker; the next album screen starts a new loader.
	 */
	public void clear() {
		pending.clear();
		if (loader != null) {
			loader.sendEmptyMessage(3);
		}
		loader = null;
		instance = null;
	}
}
