/*
 * Process-wide LRU cache of bitmaps keyed by string, sized to one eighth of the VM's maximum heap.
 */
package br.com.belvenix.velotrack.app.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class VelotrackCache {

    private LruCache<String, Bitmap> mMemoryCache;
    public static VelotrackCache instance = null;

    public static VelotrackCache getInstance(){
        if(instance==null){
            instance = new VelotrackCache();
        }
        return instance;
    }

    private VelotrackCache(){
        // Both the limit and sizeOf are in kilobytes. Example: a 256 MB maximum heap gives 262144
        // KB and a cache of 32768 KB, and a 100x100 RGB_565 bitmap counts as 200*100/1024 = 19 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * An existing entry for key is kept, not replaced. A null bitmap makes LruCache.put throw
     * NullPointerException.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
}
