/*
 * Keeps downloaded images as files in the app's external cache directory and reads them back as
 * drawables. Each url maps to one file whose name comes from the url's hash code. Downloading
 * writes into that same file, so a later get finds it.
 */
package com.tw.soltemex.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileCache {
    private static String TAG = FileCache.class.getName();

    @Inject
    public Context mContext;

    /**
     * Opening the stream only tests whether the file exists: FileNotFoundException means a miss
     * and null. The image is then decoded from the path, and the test stream is closed in finally.
     */
    public BitmapDrawable get(String url) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(cacheFileFor(url));
            Log.d(TAG, "File cache hit for: " + url);
            return (BitmapDrawable) Drawable.createFromPath(cacheFileFor(url).getPath());
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File cache miss for '" + url + "'");
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * The name is "image" plus String.hashCode(), which can be negative, giving names like
     * "image-42".
     */
    public File cacheFileFor(String url) {
        String cacheDir = mContext.getExternalCacheDir().getPath();
        String hashedName = "image" + url.hashCode();
        return new File(cacheDir, hashedName);
    }

    /**
     * Writes to the same path that get reads, so a call here followed by get serves the downloaded
     * image.
     */
    public void downloadImageToCacheAt(String url) {
        File cacheFile = cacheFileFor(url);
        HttpUtils.downloadToFile(url, cacheFile);
    }
}
