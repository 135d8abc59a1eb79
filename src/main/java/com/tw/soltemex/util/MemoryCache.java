/*
 * Holds decoded images in memory, keyed by url, up to a quarter of the maximum heap. The
 * access-ordered map puts the least recently used entry first, and each put updates a running byte
 * total. When the total passes the limit, entries are evicted from the oldest end.
 */
package com.tw.soltemex.util;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    private static final String TAG = MemoryCache.class.getName();

    /**
     * The final true selects access order, so a get moves the entry to the end and eviction starts
     * with the least recently used.
     */
    private final Map<String, BitmapDrawable> mCache =
            Collections.synchronizedMap(new LinkedHashMap<String, BitmapDrawable>(10, 1.5f, true));
    private final long mLimit = Runtime.getRuntime().maxMemory() / 4;
    private long mCurrentSize = 0;

    /**
     * The containsKey and get calls are separate synchronized calls, not one atomic step.
     */
    public BitmapDrawable get(String id) {
        if (mCache.containsKey(id)) {
            Log.d(TAG, "Memory cache hit for: " + id);
            return mCache.get(id);
        } else {
            return null;
        }
    }

    /**
     * Before replacing an entry, its old size is subtracted so mCurrentSize matches the map. The
     * bitmap must be non-null, since sizeOf dereferences it.
     */
    public void put(String id, BitmapDrawable bitmap) {
        if (mCache.containsKey(id)) {
            mCurrentSize -= sizeOf(mCache.get(id));
        }
        mCache.put(id, bitmap);
        mCurrentSize += sizeOf(bitmap);

        manageSize();
    }

    /**
     * Byte size is row bytes times height: 100 rows of 400 bytes count as 40000.
     */
    private long sizeOf(BitmapDrawable drawable) {
        return drawable.getBitmap().getRowBytes() * drawable.getBitmap().getHeight();
    }

    /**
     * With limit 100 and size 130, removing a 20-byte oldest entry leaves 110, then a 15-byte one
     * leaves 95 and stops. A single entry larger than the limit can evict everything, including
     * itself.
     */
    private void manageSize() {
        if (mCurrentSize > mLimit) {
            Iterator<Map.Entry<String, BitmapDrawable>> iter = mCache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, BitmapDrawable> entry = iter.next();
                mCurrentSize -= sizeOf(entry.getValue());
                iter.remove();
                if (mCurrentSize <= mLimit) break;
            }
            Log.d(TAG, "Cache pruned, new size " + mCurrentSize + " bytes");
        }
    }
}
