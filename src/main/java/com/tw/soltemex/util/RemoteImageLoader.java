/*
 * Loads images into ImageViews, trying the memory cache, then the file cache, then a network
 * download saved to a file. Background loads run on a pool of five threads, and every view update
 * is posted to a Handler. A weak map records the latest url requested for each view. Loads check
 * this map before and after their work and drop their result if the view has since been given
 * another url, so a recycled row never shows a stale image.
 */
package com.tw.soltemex.util;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tw.soltemex.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Singleton
public class RemoteImageLoader {
    private static String TAG = RemoteImageLoader.class.getName();

    @Inject private Application mContext;
    @Inject private MemoryCache mMemCache;
    @Inject private FileCache mFileCache;
    /**
     * The keys are held weakly, so a collected ImageView leaves no entry. The map is synchronized
     * because pool threads read it while setImageFor writes it.
     */
    private final Map<ImageView, String> mImageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most five loads run at once; further requests wait in the executor's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(5);
    /**
     * Bound to the Looper of the thread that constructs this singleton, and all view updates run
     * on that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * A null url or the literal string "null" shows the default resource. Otherwise the url is
     * recorded for the view, and a memory hit is posted directly. On a miss, the view shows the
     * dark background with its spinner visible while a background load starts.
     */
    public void setImageFor(ImageView imageView, ProgressBar spinner, String url, int defaultImage, Runnable callback) {
        if (noImageAt(url)) {
            Log.d(TAG, "No image specified, using fallback");
            // Forgets any earlier url, so a load still running for this view discards its result.
            mImageViews.remove(imageView);
            showThisInstead(imageView, spinner, defaultImage, callback);
        } else {
            mImageViews.put(imageView, url);
            BitmapDrawable bitmap = mMemCache.get(url);
            // Even a memory hit is applied through the Handler, so the view changes after this
            // method returns.
            if (bitmap != null) {
                ViewUpdater updater = new ViewUpdater(imageView, spinner, bitmap, callback);
                mHandler.post(updater);
            } else {
                if (spinner != null) {
                    spinner.setVisibility(View.VISIBLE);
                }
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.color.dark_background));

                ImageDetails details = new ImageDetails(url, imageView, spinner, callback);
                ImageLoader loader = new ImageLoader(details);
                mExecutor.submit(loader);
            }
        }
    }

    /**
     * The resource must decode to a BitmapDrawable, or the cast throws ClassCastException.
     */
    private void showThisInstead(ImageView imageView, ProgressBar spinner, int fallback, Runnable callback) {
        BitmapDrawable fallbackBitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(fallback);
        ViewUpdater updater = new ViewUpdater(imageView, spinner, fallbackBitmapDrawable, callback);
        mHandler.post(updater);
    }

    private boolean noImageAt(String imageLocation) {
        return imageLocation == null || imageLocation.equals("null");
    }

    private class ImageLoader implements Runnable {
        private final ImageDetails mDetails;

        public ImageLoader(ImageDetails details) {
            this.mDetails = details;
        }

        /**
         * The first check skips work for a view already reassigned. The image is cached in memory
         * even when the view has moved on, so a later request for this url hits memory. The second
         * check stops the stale result from being shown.
         */
        public void run() {
            if (imageViewReused()) return;

            BitmapDrawable toDisplay = getBitmapFor(mDetails.url);
            mMemCache.put(mDetails.url, toDisplay);
            if (!imageViewReused()) {
                ViewUpdater updater = new ViewUpdater(mDetails.imageView, mDetails.spinner, toDisplay, mDetails.callback);
                mHandler.post(updater);
            }
        }

        private BitmapDrawable getBitmapFor(String url) {
            BitmapDrawable bitmapDrawable = mFileCache.get(url);
            if (bitmapDrawable == null) {
                bitmapDrawable = downloadImageAt(url);
            }
            return bitmapDrawable;
        }

        /**
         * Returns whatever the file cache then holds: null if the download left no file.
         */
        private BitmapDrawable downloadImageAt(String url) {
            mFileCache.downloadImageToCacheAt(url);
            return mFileCache.get(url);
        }

        /**
         * A view whose entry was removed, for example after a fallback, yields null here and so
         * also counts as reused.
         */
        private boolean imageViewReused() {
            return !mDetails.url.equals(mImageViews.get(mDetails.imageView));
        }

    }

    /**
     * Carries one request's url, target view, optional spinner and optional callback to the
     * background loader.
     */
    public class ImageDetails {
        public final String url;
        public final ImageView imageView;
        public final ProgressBar spinner;
        public final Runnable callback;

        public ImageDetails(String url, ImageView imageView, ProgressBar spinner, Runnable callback) {
            this.url = url;
            this.imageView = imageView;
            this.spinner = spinner;
            this.callback = callback;
        }
    }
}
