/*
 * Keeps decoded bitmaps in two memory tiers keyed by id: a strong LRU cache capped by bytes, and a
 * soft-reference map fed by whatever the strong cache drops. get tries the strong tier, then the
 * soft tier, and promotes a live soft hit. Both tiers are static, shared by the singleton, and
 * guarded by the strong cache's lock.
 */
package com.cyvomex.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.cyvomex.util.AppUtils;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class BitmapCache {
	private static LruCache cache;
	static LinkedHashMap softCache;
	private static BitmapCache instance;

	private BitmapCache(Context context) {
		long maxMemory = Runtime.getRuntime().maxMemory();
		// The budget is in bytes, matching sizeOf: a 64 MB heap gives 8,388,608.
		int cacheSize = (int) (maxMemory / 8);
		AppUtils.logDebug("Memory = " + cacheSize);
		cache = new BitmapLruCache(this, cacheSize);
		softCache = new LruMap(this, 15, 0.75f, true);
	}

	public static BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache(context);
		}
		return instance;
	}

	public Bitmap get(String photo_id) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> softReference;
		synchronized (cache) {
			bitmap = (Bitmap) cache.get(photo_id);
			if (bitmap != null) {
				// The remove fires entryRemoved, so a hit also leaves a soft copy in softCache.
				cache.remove(photo_id);
				cache.put(photo_id, bitmap);
				return bitmap;
			}
		}

		synchronized (cache) {
			softReference = (SoftReference<Bitmap>) softCache.get(photo_id);
			if (softReference != null) {
				bitmap = softReference.get();
				if (bitmap != null) {
					cache.put(photo_id, bitmap);
					softCache.remove(photo_id);
					return bitmap;
				} else {
					softCache.remove(photo_id);
				}
			}
		}
		return null;
	}

	public void put(String photo_id, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (cache) {
				cache.put(photo_id, bitmap);
			}
		}
	}

	public synchronized void remove(String photo_id) {
		if (photo_id != null) {
			if (cache != null) {
				Bitmap bitmap = (Bitmap) cache.remove(photo_id);
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			// This must follow the strong removal, which has just pushed the recycled bitmap into
			// softCache.
			if (softCache != null) {
				synchronized (cache) {
					softCache.remove(photo_id);
				}
			}
		}
	}
}
