/*
 * Static helpers that add a region name to each key and pass contains, get, set and delete to the
 * shared memcached proxy. A MemcacheOpExceptyion is logged and turned into false or null, so these
 * calls do not throw it.
 */
package uap.cache.cluster.memcache;

import nc.bs.logging.Logger;

public class ClusterMapUtil<K, V> {
	
	private static String REGIONNAME_TAG = "&*&*";
	
	/**
	 * A memcache failure is logged and reported as false, so callers cannot tell it from a missing
	 * key.
	 */
	public static boolean contains(String regionName, Object key) {
		boolean result = false;
		try {
			result =  MemcacheProxy.getInstance().contains(getRemoteKey(regionName, key));
		} catch (MemcacheOpExceptyion e) {
			Logger.error("mem error", e);
		}
		
		return result;
	}
	
	public static Object get(String regionName, Object key) {
		Object result = null;
		try {
			result = MemcacheProxy.getInstance().get(getRemoteKey(regionName, key));
		} catch (MemcacheOpExceptyion e) {
			// 注意这里没有给外部抛出异常，而是允许mem异常时，让外部查询落数据库
			Logger.error("mem error", e);
			
		}
		return result;
	}
	
	public static boolean set(String regionName, String key, Object value) {
		try {
			return MemcacheProxy.getInstance().put(getRemoteKey(regionName, key), value);
		} catch (MemcacheOpExceptyion e) {
			Logger.error("mem error", e);
			return false;
		}
	}
	
	public static boolean delete(String regionName, Object key) {
		try {
			return MemcacheProxy.getInstance().delete(getRemoteKey(regionName, key));
		} catch (MemcacheOpExceptyion e) {
			Logger.error("mem error", e);
			return false;
		}
	}
	
	private static String getRemoteKey(String regionName, Object key) {
		// String concatenation: region "user" and key 42 give "user&*&*42", and a null key becomes
		// "null".
		return regionName +  REGIONNAME_TAG + key;
		
	}
	
}
