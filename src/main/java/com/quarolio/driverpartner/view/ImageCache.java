package com.quarolio.driverpartner.view;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.quarolio.driverpartner.MyUtils;

/**
 * Downloaded images kept in memory by URL, up to an eighth of the heap.
 */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageCache() {
    }

    public static synchronized ImageCache getInstence() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * The cached image of url, else downloads it; blocks, so call it off the main thread. Returns
     * null when the download fails, and a failure is not cached.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = cache.get(url);
        if (bitmap == null) {
            bitmap = MyUtils.getHttpBitmap(url);
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
        }
        return bitmap;
    }
}
