/*
 * Two-level map: an optional front BaseCache sits in front of a MultiBigMemMap built from the
 * config's big-memory settings. Writes and removals hit the front first and then the back map.
 * Reads try the front and, on a miss, load from the back map and copy the value forward. Failures
 * while writing, removing or reading the back map are logged and reported as null or false, so
 * callers see them as misses. Key enumeration, size and value lookups consult only the back map.
 */
package nc.vo.bmcache;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import nc.bs.logging.Logger;
import nc.vo.bmcache.map.MultiBigMemMap;
import nc.vo.bmcache.map.MultiBigMemMapFactory;
import nc.vo.cache.BaseCache;
import nc.vo.cache.config.CacheConfig;

class BigMemMap implements Map<Object, Object> {
	
	private MultiBigMemMap map;

	/**
	 * Optional front cache; null sends every call straight to the back map.
	 * BigMemCache.timeOutCheck also reads it to run the front cache's own expiry check.
	 */
	private BaseCache cached = null;

	BaseCache getCached() {
		return cached;
	}

	void setCached(BaseCache cached) {
		this.cached = cached;
	}

	BigMemMap(CacheConfig config, BaseCache memCache) {
		cached = memCache;
		map = new MultiBigMemMapFactory()
				.newInstance(config.getBmCacheConfig());
	}

	public Set<Entry<Object, Object>> entrySet() {
		return map.entrySet();
	}

	public int size() {
		return map.size();
	}
	
	/**
	 * Removes from the front first, so a later get is not served the old front copy.
	 */
	public synchronized Object remove(Object key) {
		try {
			if (cached != null) {
				cached.remove(key);
			}
			return map.remove(key);
		} catch (Throwable e) {
			Logger.error("remove error:key " + key + " Message ", e);
			return null;
		}
	}

	//BigMemCache扩展的removeNoReturn方法，为了性能，底层不返回value
	public synchronized boolean removeNoReturn(Object key) {
		try {
			if (cached != null) {
				cached.remove(key);
			}
			return map.removeNoReturn(key);
		} catch (Throwable e) {
			Logger.error("remove error:key " + key + " Message ", e);
			return false;
		}
	}
	
	/**
	 * Example: get(null) looks up "___NULL___". A front hit returns at once, while a front miss
	 * with a back hit copies the value into the front, so the next get is served there. An
	 * exception from the front lookup is not caught here.
	 */
	public synchronized Object get(Object originalKey) {
		Object key = originalKey;
		if (originalKey == null) {
			key = "___NULL___";
		}
		Object ret = null;
		
		if (cached != null) {
			ret = cached.get(key);
		}
		if (ret == null) {
			try {
				ret = map.get(key);
				if (ret != null) {
					if (cached != null) {
						cached.put(key, ret);
					}
				}
				return ret;
			} catch (Throwable e) {
				Logger.error("get error:key " + originalKey + " Message ", e);
				return null;
			}
		} else {
			return ret;
		}
	}

	public synchronized Object put(Object originalKey, Object value) {
		Object key = originalKey;
		if (originalKey == null) {
			key = "___NULL___";
		}
		try {
			if (cached != null) {
				cached.put(key, value);
			}
			return map.put(key, value);
		} catch (Throwable e) {
			Logger.error("put error:key " + originalKey + " value " + value
					+ " Message ", e);
			return null;
		}
	}

	public synchronized void putNoReturn(Object originalKey,Object value) {
		Object key = originalKey;
		if (originalKey == null) {
			key = "___NULL___";
		}
		try {
			if (cached != null) {
				cached.put(key, value);
			}
			map.putNoReturn(key, value);
		} catch (Throwable e) {
			Logger.error("put error:key " + originalKey + " value " + value
					+ " Message ", e);
			
		}
	}

	public void clear() {
		try {
			if (cached != null) {
				cached.flush();
			}
			if (map != null)
				map.clear();
		} catch (Throwable e) {
			Logger.error("clear error:", e);
		}

	}

	public boolean containsKey(Object key) {
		try {
			Object ret = null;
			if (cached != null) {
				ret = cached.get(key);
			}
			if (ret != null) {
				return true;
			}
			ret = map.containsKey(key);
			if (ret != null)
				return true;
			return false;
		} catch (Exception e) {
			Logger.error("containsKey error:Key " + key + " message ", e);
			return false;
		}

	}

	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	/**
	 * True only when both levels are empty. A missing front cache counts as empty, and a getSize
	 * failure is rethrown unchecked.
	 */
	public boolean isEmpty() {
		try {
			return (cached == null ? true : cached.getSize() < 1)
					&& map.size() < 1;
		} catch (Throwable e) {
			throw new RuntimeException("BigMem cache getSize:  error", e);
		}

	}

	public Set keySet() {
		return map.keySet();
	}

	public void putAll(Map m) {
		for (Object key : m.keySet()) {
			Object value = m.get(key);
			if (key == null)
				key = "___NULL___";
			if (cached != null)
				cached.put(key, value);
			map.put(key, value);
		}

	}

	public Collection values() {
		return map.values();
	}
}
