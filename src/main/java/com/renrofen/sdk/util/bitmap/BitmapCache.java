/*
 * Holds one process-wide LruCache of bitmaps, sized by byte count and created on the first
 * getCache call. The contact and scaled-file helpers build string keys and pass them to getBitmap
 * and putBitmap. putBitmap and removeRecycled lock on the cache object while they check and then
 * change an entry.
 */
package com.renrofen.sdk.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.LruCache;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.model.contact.DeviceContact;

import java.util.Locale;

public class BitmapCache {

    private static final String logTag = "a";
    private static LruCache<String, Bitmap> cache;

    public static LruCache<String, Bitmap> getCache() {

        // Capacity is computed on every call but used only when the cache is first built; because
        // sizeOf reports bytes, the limit is counted in bytes.
        int availableSize = AbstractBaseApplication.getMemoryCacheSize() * 2;
        if (cache == null) {
            cache = new LruCache<String, Bitmap>(availableSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return measureBitmap(key, bitmap);
                }

                protected int measureBitmap(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }
        return cache;
    }

    public static Bitmap getBitmap(@NonNull String key) {
        return getCache().get(key);
    }

    /**
     * An existing entry is kept, so the first bitmap stored under a key stays until it is evicted
     * or removed.
     */
    public static void putBitmap(@NonNull String key, @NonNull Bitmap bitmap) {
        synchronized (getCache()) {
            if (getCache().get(key) == null) {
                getCache().put(key, bitmap);
            }
        }
    }

    public static void removeRecycled(@NonNull String key) {
        synchronized (getCache()) {
            if (getCache().get(key) == null) {
                getCache().remove(key);
            }

            // A recycled bitmap can no longer be drawn, so its entry is dropped and later lookups
            // miss.
            if (getCache().get(key) != null && getCache().get(key).isRecycled()) {
                getCache().remove(key);
            }
        }
    }


    public static Bitmap getContactBitmap(Context context, DeviceContact contact, int width, int height) {
        String cacheKey = contactCacheKey(context, contact, width, height);
        return getBitmap(cacheKey);
    }

    /**
     * Passes width and height to scaledCacheKey in the same order as putScaledBitmap does, so a
     * stored bitmap is found again.
     */
    public static Bitmap getScaledBitmap(String filePath, int height, int width) {
        String cacheKey = scaledCacheKey(filePath, width, height);
        return getBitmap(cacheKey);
    }

    public static void putContactBitmap(Context context, Bitmap bitmap, DeviceContact contact, int width, int height) {
        String cacheKey = contactCacheKey(context, contact, width, height);
        putBitmap(cacheKey, bitmap);
    }

    public static void putScaledBitmap(Bitmap bitmap, String filePath, int height, int width) {
        String cacheKey = scaledCacheKey(filePath, width, height);
        putBitmap(cacheKey, bitmap);
    }

    private static String contactCacheKey(Context context, DeviceContact contact, int width, int height) {
        return formatCacheKey(contact.getKey(context), width, height);
    }

    public static String scaledCacheKey(String filePath, int width, int height) {
        return formatCacheKey(filePath, width, height);
    }

    private static String formatCacheKey(String pathStr, int width, int height) {
        // The value after "h" is the width and the one after "w" is the height, e.g. ("/a.jpg",
        // 100, 50) gives "/a.jpg_h100_w50".
        return String.format(Locale.getDefault(), "%s_h%d_w%d", pathStr, width, height);
    }

}
