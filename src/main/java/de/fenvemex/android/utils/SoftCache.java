package de.fenvemex.android.utils;

import android.os.Handler;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two-level cache. Up to HARD_CACHE_CAPACITY entries are held strongly in least-recently-used
 * order. Entries pushed out are kept as soft references the garbage collector may clear.
 */
public class SoftCache<K, V> {

	private final int HARD_CACHE_CAPACITY;
	private final long DELAY_BEFORE_PURGE;

	private final HashMap<K, V> sHardBitmapCache;

	private final ConcurrentHashMap<K, SoftReference<V>> sSoftBitmapCache;

	private final Handler purgeHandler;

	private final Runnable purger;

	public SoftCache(int hard_size) {
		this(hard_size, 5 * 60 * 1000); // purge cycle, 5 min
	}
	public SoftCache(int hard_size, long purge_timeout)
	{
		HARD_CACHE_CAPACITY = hard_size;
		DELAY_BEFORE_PURGE = purge_timeout;

		// The true flag orders by access, so the eldest entry is the least recently used. With
		// capacity 4, the fifth put moves that entry to the soft map.
		sHardBitmapCache = new LinkedHashMap<K, V>(HARD_CACHE_CAPACITY / 2, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {

				boolean kill = false;

				if (size() > HARD_CACHE_CAPACITY) {
					// Entries push-out of hard reference cache are transferred to soft reference cache
					sSoftBitmapCache.put(eldest.getKey(), new SoftReference<V>(eldest.getValue()));

					kill = true;
				}

				return kill;
			}
		};

		sSoftBitmapCache = new ConcurrentHashMap<K, SoftReference<V>>(HARD_CACHE_CAPACITY / 2);

		// Handler binds to the constructing thread's Looper, so construct on a thread that has
		// one; purges run there.
		purgeHandler = new Handler();

		purger = new Runnable() {
			public void run() {
				clearCache();
			}
		};
	}

	public void put(K key, V bitmap) {
		// Null values are never stored, so null from get always means a miss.
		if (bitmap != null) {
			synchronized (sHardBitmapCache) {
				sHardBitmapCache.put(key, bitmap);
				Log.d("SoftCache", "SoftCache capacity:" + sHardBitmapCache.size());
			}
		}
	}

	public V get(K key) {

		// Every lookup pushes back the full clear, but put does not. The whole cache is emptied
		// DELAY_BEFORE_PURGE ms after the last get; a timeout of 0 or less disables this.
		resetPurgeTimer();

		V bitmap;

		// First try the hard reference cache
		synchronized (sHardBitmapCache) {
			bitmap = sHardBitmapCache.get(key);
			if (bitmap != null) {
				// Bitmap found in hard cache
				// Move element to the most recently used position, so that it is removed last
				sHardBitmapCache.remove(key);
				sHardBitmapCache.put(key, bitmap);
				return bitmap;
			}
		}

		// Then try the soft reference cache
		SoftReference<V> bitmapReference = sSoftBitmapCache.get(key);
		// Soft hits are not moved back into the hard map.
		if (bitmapReference != null) {
			bitmap = bitmapReference.get();
			if (bitmap != null) {
				// Bitmap found in soft cache
				return bitmap;
			} else {
				// Soft reference has been Garbage Collected
				sSoftBitmapCache.remove(key);
			}
		}

		return null;
	}

	public void clearCache() {
		synchronized (sHardBitmapCache) {
			sHardBitmapCache.clear();
		}
		sSoftBitmapCache.clear();
	}


	/**
	 * Allow a new delay before the automatic cache clear is done.
	 */
	private void resetPurgeTimer() {
		purgeHandler.removeCallbacks(purger);
		if (DELAY_BEFORE_PURGE > 0)
			purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
	}
}
