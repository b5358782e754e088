/*
 * The contract every cache region fulfils: keyed reads and writes, clearing, listing, a Map view,
 * and listener registration for cache events. Regions are serializable.
 */
package nc.vo.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;
import nc.vo.cache.monitor.CacheListener;

/**
 * 缓存区域
 */
public interface ICache extends Serializable {

	/**
	 * The regions shown return the value that was under the key before the put.
	 */
	public Object put(Object key, Object value) throws CacheException;

	public Object get(Object key) throws CacheException;

	public Object remove(Object key) throws CacheException;

	/**
	 * 清空缓存区域
	 */
	public void flush() throws CacheException;

	public int getSize() throws CacheException;

	/**
	 * BaseCache returns a copy of its key set, while RedisClusterCache throws
	 * UnsupportedOperationException.
	 */
	public Set<?> getKeys() throws CacheException;

	public Collection<?> values() throws CacheException;

	public CacheConfig getCacheConfig() throws CacheException;

	/**
	 * 以Map形式访问缓存
	 */
	public Map<Object, Object> toMap();

	/**
	 * The shown regions add entries one at a time through put.
	 */
	public void putAll(Map m);

	/**
	 * BaseCache stores the listener; RedisClusterCache ignores it.
	 */
	public void registCacheListener(CacheListener listener);

	public void unregistCacheListener(CacheListener listener);
}
