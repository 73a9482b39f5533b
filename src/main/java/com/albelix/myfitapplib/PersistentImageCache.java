/*
 * Disk cache of bitmaps stored as PNG files in one directory, one file per URL. put writes an
 * image and, when the directory holds more files than the capacity, deletes the least recently
 * modified one. get decodes a cached file and refreshes its modification time, so eviction follows
 * recent reads as well as writes.
 */
package com.albelix.myfitapplib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public class PersistentImageCache {
   private final File cacheDir;
    private final int HARD_CACHE_CAPACITY;
   private static final String TAG = PersistentImageCache.class.getName();

    public PersistentImageCache(int hard_size, File cacheDir_) {
        HARD_CACHE_CAPACITY = hard_size;
        cacheDir = cacheDir_;

    }

    private String convertUrl(String url) {
        return url.replace("/", "_").replace(":","_");
    }



     public void put(String url, Bitmap image) {
         if (image != null) {
             cacheDir.mkdirs();
             // Trimming runs before the write and removes at most one file, so with a capacity of
             // 10 the directory can hold 11 files after a put.
             cleanupCache(cacheDir, false);

             File nf = new File(cacheDir, convertUrl(url));

             try {
                 FileOutputStream fos = new FileOutputStream(nf.toString());
                 int c = 0;
                 // If compressing fails, up to three retries each reopen the file after forcing
                 // one eviction. The quality of 90 has no effect, because PNG is lossless.
                 while (    (c < 3) && ( ! image.compress(Bitmap.CompressFormat.PNG, 90, fos))  ) {
                   c++;
                   fos.close();
                   cleanupCache(cacheDir, true);
                   fos = new FileOutputStream(nf.toString());
                 }


                 fos.close();
             } catch (IOException err) {
                 Log.e(TAG, err.getMessage(), err);
             }
         }
     }

    /**
     * With force set, the oldest file is deleted even below capacity. The sort is ascending by
     * lastModified, so files[0] is the oldest.
     */
    private void cleanupCache(File cacheDir,boolean force) {
        File[] files = cacheDir.listFiles();


        if (force || ( files.length  > HARD_CACHE_CAPACITY ) ) {
            Comparator<File> c = new Comparator<File>() {

                @Override
                public int compare(File lhs, File rhs) {
                    return (lhs.lastModified() == rhs.lastModified())? 0 : ((lhs.lastModified() > rhs.lastModified())? 1: -1);
                }
            };
            Arrays.sort(files,c);
            if (files.length > 0) {
                Log.d(TAG,"Delete file:" + files[0].toString() );
                files[0].delete();
            }
        }
    }

    public Bitmap get(String url) {
        Bitmap image = null;

        try {
            File nf = new File(cacheDir, convertUrl(url));
            if (nf.exists()) {
                Log.d(TAG,"Decode image from storage new Bitmap object created");
                FileInputStream fis = new FileInputStream(nf.toString());
                try {
                    image= BitmapFactory.decodeStream(fis);
                } finally {
                    fis.close();
                }
                // Touching the file after a read marks it as recent, so cleanupCache evicts it
                // later.
                nf.setLastModified(System.currentTimeMillis());
            }
        } catch (IOException err) {
            Log.e(TAG, err.getMessage(), err);
        }

        // Null when nothing is cached or decoding fails.
        return(image);

    }

}
