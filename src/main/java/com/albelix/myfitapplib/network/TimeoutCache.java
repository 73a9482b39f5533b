/*
 * Keeps one loaded value per key and reloads through a CacheUpdater when the value is missing or
 * older than the timeout, when a refresh is forced, or when the app's cache preference is off.
 * Values live in a SoftCache of five entries with the same timeout, while each key's load time
 * sits in a separate map.
 */
package com.albelix.myfitapplib.network;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;

import de.fenvemex.android.utils.SoftCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TimeoutCache<K, T> {
	
	private static final String TAG = TimeoutCache.class.getName();
	
	private long CACHE_TIMEOUT = 10 * 60 * 1000; // 10 min
	
	private final CacheUpdater<K, T> update;
	private final SoftCache<K, T> cached; 
	private final Map<K, Long> cached_ts;
	private K cached_key;

	public TimeoutCache(int timeout_min, CacheUpdater<K, T> updateCache) {
		this.update = updateCache;
		// timeout_min is given in minutes; 10 becomes 600000 ms.
		this.CACHE_TIMEOUT = timeout_min;
		this.CACHE_TIMEOUT *= 60 * 1000;
		this.cached = new SoftCache<>(5, CACHE_TIMEOUT);
		this.cached_ts = new HashMap<>();
	}

	
	public T refreshData(K key) throws IOException {
		return getData(key, true);
	}
	
	public T getData(K key) throws IOException {
		return getData(key, false);
	}
		
	/**
	 * If update throws, nothing is stored, so the old value and its timestamp stay in place.
	 */
	public T getData(K key, boolean force_refresh) throws IOException {
		T c = cached.get(key);
		Long ts = cached_ts.get(key);
		
		// With a 10-minute timeout, a value stamped at time t is reused until t + 600000 ms and
		// reloaded after that.
		if (force_refresh || !Preferences.isCacheActive(App.instance()) || c == null || ts == null || ts + CACHE_TIMEOUT < System.currentTimeMillis()) {
			// download, update cache and timestamp
			c = update.update(key);
			cached.put(key, c);
			cached_ts.put(key, System.currentTimeMillis());
		}	
		
		return c;
	}
	
	public void markChanged() {
		// Only the values are dropped; the timestamps stay, but a missing value alone makes the
		// next getData reload.
		cached.clearCache();
	}
	
	public interface CacheUpdater<UK, UT> {
		public UT update(UK k) throws IOException;
	}

}
