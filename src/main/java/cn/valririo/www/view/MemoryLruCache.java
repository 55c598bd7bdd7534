package cn.valririo.www.view;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

/**
 * In-memory bitmap cache of the image loader, sized in bytes.
 */
public class MemoryLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public MemoryLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    /** Drops every cached size of the image at url (the loader's keys end with the url). */
    public void purge(String url) {
        for (String key : new ArrayList<>(snapshot().keySet())) {
            if (key.endsWith(url)) {
                remove(key);
            }
        }
    }
}
