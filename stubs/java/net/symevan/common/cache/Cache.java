/* Stand-in for the framework's cache (not this project's code): a map kept in memory. */
package net.symevan.common.cache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Cache {

	private final Map<Object, Object> map = Collections.synchronizedMap(new LinkedHashMap<Object, Object>());

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public Object put(Object key, Object value) {
		return map.put(key, value);
	}

	/** A copy of the keys, so callers may iterate while others put. */
	public Set keySet() {
		synchronized (map) {
			return new LinkedHashSet<Object>(map.keySet());
		}
	}
}
