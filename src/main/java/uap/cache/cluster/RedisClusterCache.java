/*
 * Region that stores each entry in Redis through UAPRedisProxy, with the region name prefixed to
 * the key. put and remove each read the old value first, so every write costs two proxy calls.
 * Operations that need the whole region throw UnsupportedOperationException. Listener registration
 * is accepted but ignored, so no events ever fire from this region.
 */
package uap.cache.cluster;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import nc.vo.cache.CacheToMap;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;
import nc.vo.cache.monitor.CacheListener;

import uap.cache.redis.UAPRedisProxy;

/**
 * Distributed region: entries live in Redis (the UAP_DEFAULT_CACHE group, through UAPRedisProxy)
 * under the key "region:key". Redis holds the entries of every region together, so a region can't
 * list, count or flush its own; it fires no cache events.
 */
public class RedisClusterCache implements ICache, IClustercache {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the region name is read from it, freshly on each call.
	 */
	private final CacheConfig config;

	public RedisClusterCache(CacheConfig config) {
		this.config = config;
	}

	/**
	 * String concatenation: region "org" with key 42 gives "org:42", and a null key gives
	 * "org:null".
	 */
	private String redisKey(Object key) {
		return config.getRegionName() + ":" + key;
	}

	public Object set(Object key, Object value, int seconds) {
		// Unlike put, the entry is written with an expiry of the given number of seconds, and the
		// proxy's own result is returned instead of the old value.
		return UAPRedisProxy.getInstance().set(null, config.getRegionName(), redisKey(key), value, seconds);
	}

	public Object put(Object key, Object value) throws CacheException {
		// The old value is fetched in a separate call before the write, so what is returned is
		// whatever Redis held just before, not a value read together with the write.
		Object old = get(key);
		UAPRedisProxy.getInstance().set(null, config.getRegionName(), redisKey(key), value);
		return old;
	}

	public Object get(Object key) throws CacheException {
		return UAPRedisProxy.getInstance().get(null, config.getRegionName(), redisKey(key));
	}

	public Object remove(Object key) throws CacheException {
		Object old = get(key);
		// The delete call is given only the prefixed key, while get and set also receive the
		// region name.
		UAPRedisProxy.getInstance().delete(null, redisKey(key));
		return old;
	}

	public void flush() throws CacheException {
		// All regions share one Redis store, so clearing just this region's keys is not available
		// and the call fails instead.
		throw new UnsupportedOperationException();
	}

	public int getSize() throws CacheException {
		throw new UnsupportedOperationException();
	}

	public Set<?> getKeys() throws CacheException {
		throw new UnsupportedOperationException();
	}

	public Collection<?> values() throws CacheException {
		throw new UnsupportedOperationException();
	}

	public CacheConfig getCacheConfig() throws CacheException {
		return config;
	}

	public Map<Object, Object> toMap() {
		// In the returned map, get, put, remove and containsKey work, but size, clear and entrySet
		// reach the unsupported methods and throw.
		return new CacheToMap<Object, Object>(this);
	}

	public void putAll(Map m) {
		for (Object key : m.keySet()) {
			// Each entry costs a read and a write through put.
			put(key, m.get(key));
		}
	}

	/**
	 * The listener is dropped without effect, so registering on this region never delivers events.
	 */
	public void registCacheListener(CacheListener listener) {
	}

	public void unregistCacheListener(CacheListener listener) {
	}
}
