/* Stand-in for the framework's cache manager (not this project's code): one Cache per region and name. */
package net.symevan.common.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheManagerFactory {

	private static final Map<String, Cache> caches = new HashMap<String, Cache>();

	public static synchronized Cache getCache(String region, String name) {
		String key = region + "/" + name;
		Cache cache = caches.get(key);
		if (cache == null) {
			cache = new Cache();
			caches.put(key, cache);
		}
		return cache;
	}
}
