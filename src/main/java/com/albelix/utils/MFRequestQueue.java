/*
 * Lazily builds one shared Volley request queue, with its response cache in a "volley" folder
 * under the app's cache directory, and one image loader on top of it. getImageLoader calls
 * getQueue, so the loader and other callers share the same queue. Both getters are synchronized on
 * the class, so concurrent first calls still create one instance each. Image lookups try the
 * in-memory LRU first and then the persistent cache, copying disk hits into memory; new bitmaps
 * are written to both.
 */
package com.albelix.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.PersistentImageCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley queue, and an image loader on it whose images are kept in memory and in
 * a disk cache under the app's cache folder.
 */
public class MFRequestQueue {
    /**
     * LruCache without an overridden sizeOf counts entries, so memory holds at most 40 bitmaps
     * whatever their byte size.
     */
    private static final int MEMORY_IMAGES = 40;
    private static final int DISK_IMAGES = 200;

    private static RequestQueue queue;
    private static ImageLoader imageLoader;

    public static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = new RequestQueue(new DiskBasedCache(new File(App.instance().getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // start() launches Volley's dispatcher threads; requests added before it would sit
            // unprocessed.
            queue.start();
        }
        return queue;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final PersistentImageCache disk = new PersistentImageCache(DISK_IMAGES, new File(App.instance().getCacheDir(), "images"));
            final LruCache<String, Bitmap> memory = new LruCache<>(MEMORY_IMAGES);
            imageLoader = new ImageLoader(getQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    Bitmap bitmap = memory.get(url);
                    if (bitmap == null) {
                        bitmap = disk.get(url);
                        if (bitmap != null) {
                            // Promoting the disk hit means a second lookup of the same URL is
                            // served from memory.
                            memory.put(url, bitmap);
                        }
                    }
                    return bitmap;
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    memory.put(url, bitmap);
                    disk.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
