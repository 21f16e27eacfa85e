/*
 * Keeps decoded bitmaps for the whole process. get(Context) makes the single instance on its first
 * call, and put and get share one LruCache that drops the least recently used images once their
 * summed size in kilobytes passes the budget.
 */
package com.mivilia.e_tech.core.api;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of images downloaded from OSS, keyed by their object path. It takes an eighth
 * of the app's memory class.
 */
public class OssCache {

    private static volatile OssCache instance;

    private final LruCache<String, Bitmap> cache;

    private OssCache(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMb = am != null ? am.getMemoryClass() : 32;
        // The budget is in kilobytes, so a 64 MB memory class gives 64 * 1024 / 8 = 8192 KB.
        int maxKb = memoryClassMb * 1024 / 8;
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Rounded down to whole KB but never below 1, so even a tiny bitmap counts against
                // the budget.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public static OssCache get(Context context) {
        if (instance == null) {
            synchronized (OssCache.class) {
                if (instance == null) {
                    instance = new OssCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) return;
        cache.put(key, bitmap);
    }
}
