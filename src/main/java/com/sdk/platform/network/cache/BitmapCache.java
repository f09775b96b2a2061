/*
 * Process-wide image cache that Volley's ImageLoader checks and fills, keyed by the string
 * ImageLoader passes.
 */
package com.sdk.platform.network.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of the ImageLoader: bitmaps up to an eighth of the heap, least recently used first out.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private static volatile BitmapCache instance;
    /**
     * The limit is in bytes: a 256 MB max heap gives 268435456 / 8 = 33554432 bytes.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Counting bytes here matches the byte limit; without this override each
                    // bitmap would count as one entry.
                    return bitmap.getByteCount();
                }
            };

    public static BitmapCache me() {
        // Double-checked locking, where volatile ensures other threads see a fully built instance.
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    private BitmapCache() {}

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
