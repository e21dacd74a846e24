/*
 * Manages a folder of cached bitmap files. open creates the folder if it is missing, and returns
 * null unless the result is a writable directory. clear deletes only files whose names start with
 * cache_, and ignores any other files in the folder.
 */
package com.cyvomex.ztalbum;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageCache {
    private static final FilenameFilter cacheFileFilter = new CacheFileFilter();
    private final int maxEntries = 64;
    private final Map entries;
    private final int bufferSize = 4096;
    private final File directory;
    private int compressQuality = 70;
    private int hitCount = 0;
    private int missCount = 0;
    private long maxBytes = 5242880;
    private Bitmap.CompressFormat compressFormat;

    private ImageCache(File directory, long maxBytes) {
        this.maxBytes = 5242880L;
        this.compressFormat = Bitmap.CompressFormat.JPEG;
        // With access order set to true, iteration runs from the least recently used entry; the
        // synchronized wrapper allows use from several threads.
        this.entries = Collections.synchronizedMap(new LinkedHashMap(32, 0.75F, true));
        this.directory = directory;
        this.maxBytes = maxBytes;
    }

    public static ImageCache open(Context context, File directory, long maxBytes) {
        if (!directory.exists()) {
            // mkdir creates only the last path level; if it fails, the check below returns null.
            directory.mkdir();
        }
        // Callers must handle a null result when the folder is unusable.
        return directory.isDirectory() && directory.canWrite() ? new ImageCache(directory, maxBytes) : null;
    }

    public static File getDiskCacheDir(Context context, String path) {
        String cachePath = context.getCacheDir().getPath();
        // Resolves path relative to the app's internal cache directory; for example, "thumbs"
        // becomes cacheDir/thumbs.
        return new File(cachePath + File.separator + path);
    }

    private static void clearFiles(File directory) {
        File[] files = directory.listFiles(cacheFileFilter);
        // null when the folder is gone or unreadable: there is nothing to delete then
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; ++i) {
            // The result of delete is ignored, so a file that cannot be deleted stays silently.
            files[i].delete();
        }
    }

    public void clear() {
        clearFiles(this.directory);
    }
}
