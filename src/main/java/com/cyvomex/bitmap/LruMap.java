/*
 * Access-ordered map for BitmapCache's soft tier; each insertion that takes it past 15 entries
 * drops the least recently accessed one.
 */
package com.cyvomex.bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap extends LinkedHashMap {
	final BitmapCache cache;

	LruMap(BitmapCache cache, int initialCapacity, float loadFactor,
			boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.cache = cache;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > 15;
	}
}
