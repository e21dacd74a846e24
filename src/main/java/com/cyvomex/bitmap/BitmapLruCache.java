/*
 * Strong tier of BitmapCache: an LRU cache sized in bytes that hands the old bitmap to the soft
 * map on every removal, whether by eviction, explicit remove or replacement by put.
 */
package com.cyvomex.bitmap;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

class BitmapLruCache extends LruCache {
	final BitmapCache cache;

	BitmapLruCache(BitmapCache cache, int maxSize) {
		super(maxSize);
		this.cache = cache;
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return bitmapSize((String) key, (Bitmap) value);
	}

	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue,
			Object newValue) {
		moveToSoft(evicted, (String) key, (Bitmap) oldValue, (Bitmap) newValue);
	}

	// Under this cache's own lock, the one BitmapCache holds while it reads softCache.
	protected synchronized void moveToSoft(boolean evicted, String key, Bitmap oldValue,
			Bitmap newValue) {
		if (oldValue != null) {
			BitmapCache.softCache.put(key, new SoftReference<Bitmap>(oldValue));
		}
	}

	/**
	 * 返回位图占用的字节数
	 */
	protected int bitmapSize(String pathName, Bitmap bitmap) {
		// Bytes per row times rows: 100 rows of 400 bytes count as 40,000, and a null bitmap
		// counts as 0.
		return bitmap != null ? bitmap.getRowBytes() * bitmap.getHeight() : 0;
	}
}
