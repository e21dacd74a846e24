/*
 * Accepts only names starting with cache_, for ImageCache.clearFiles deletions.
 */
package com.cyvomex.ztalbum;

import java.io.File;
import java.io.FilenameFilter;

class CacheFileFilter implements FilenameFilter {
    CacheFileFilter() {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("cache_");
    }
}
