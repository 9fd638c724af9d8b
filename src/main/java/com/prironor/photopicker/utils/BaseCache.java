/*
 * Caches values by string key as soft references in a synchronized map, so the garbage collector
 * may reclaim them under memory pressure.
 */
package com.prironor.photopicker.utils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BaseCache<T> {
	private Map<String, SoftReference<T>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<T>>());

	/**
	 * Null means absent or reclaimed.
	 */
	public T get(String id) {
		if (!cache.containsKey(id))
			return null;
		SoftReference<T> ref = cache.get(id);
		return ref.get();
	}

	public void put(String id, T t) {
		cache.put(id, new SoftReference<T>(t));
	}

	public void clear() {
		cache.clear();
	}

}
