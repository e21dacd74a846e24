package com.cyvomex.ztalbum;

import android.widget.ImageView;

/**
 * One thumbnail to load: the file, the view to show it in, and the size to crop it to.
 */
class LoadRequest {
	final ImageView imageView;
	final String path;
	final int width;
	final int height;

	LoadRequest(ImageView imageView, String path, int width, int height) {
		this.imageView = imageView;
		this.path = path;
		this.width = width;
		this.height = height;
	}
}
