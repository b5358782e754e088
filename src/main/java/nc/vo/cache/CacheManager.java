/*
 * Process-wide registry of cache regions keyed by region name. getCache(CacheConfig) returns the
 * existing region, or builds one from the config and announces it with CACHE_ADD. The region's
 * kind is chosen first by the distributed flag and then by the numeric cache type. getRegions
 * exposes the names as a live set, and removing a name through it drops the region and fires
 * CACHE_REMOVE.
 */
package nc.vo.cache;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import nc.vo.bmcache.BigMemCache;
import nc.vo.bmcache.RemoteBigMemCache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;
import nc.vo.cache.monitor.CacheManagerEvent;
import nc.vo.cache.monitor.CacheManagerListener;
import uap.cache.cluster.RedisClusterCache;

/**
 * 缓存管理器：按区域名保存缓存区域，按配置的缓存类型创建区域
 */
public class CacheManager {

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way in.
	 */
	private static final CacheManager instance = new CacheManager();

	/**
	 * ConcurrentHashMap rejects null keys, which is why the name-based lookup checks for null
	 * itself.
	 */
	private final Map<String, ICache> regions = new ConcurrentHashMap<String, ICache>();

	private final List<CacheManagerListener> listeners = new CopyOnWriteArrayList<CacheManagerListener>();

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return instance;
	}

	/**
	 * 按区域名取缓存区域，不存在时返回null
	 */
	public ICache getCache(String regionName) {
		return regionName == null ? null : regions.get(regionName);
	}

	/**
	 * 取配置所指的区域，不存在时按缓存类型创建
	 */
	public synchronized ICache getCache(CacheConfig config) throws CacheException {
		// The method is synchronized, so two threads asking for a new region with the same name
		// cannot both create it. The second one finds the first one's region here.
		ICache cache = regions.get(config.getRegionName());
		if (cache != null) {
			return cache;
		}
		cache = createCache(config);
		regions.put(config.getRegionName(), cache);
		// Listeners run while the manager lock is held, so a listener that calls getCache(config)
		// on another thread would wait for this call to finish.
		fireCacheManagerEvent(new CacheManagerEvent(cache, CacheManagerEvent.CACHE_ADD));
		return cache;
	}

	private void fireCacheManagerEvent(CacheManagerEvent e) {
		for (CacheManagerListener listener : listeners) {
			listener.fireCacheManagerEvent(e);
		}
	}

	private ICache createCache(CacheConfig config) {
		// Checked before the cache type, so a distributed config becomes a Redis region whatever
		// its cacheType says.
		if (config.isUseDisCache()) { // 分布式缓存，条目保存在Redis中
			return new RedisClusterCache(config);
		}
		// Read once here. Changing the config's size later does not change an existing FIFO or LRU
		// region's limit.
		final int size = config.getSize();
		switch (config.getCacheType()) {
		case 1: // FIFO：超出容量时丢弃最早放入的条目
		case 2: // LRU：超出容量时丢弃最久未读的条目
			// The third argument turns on access order only for type 2. Then each get moves an
			// entry to the end, and eviction removes the least recently read entry. For type 1
			// insertion order is kept.
			return new BaseCache(new LinkedHashMap<Object, Object>(16, 0.75f, config.getCacheType() == 2) {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
					// Called after each insertion. With size 1000, the put that makes 1001 entries
					// drops the eldest entry, leaving 1000.
					return size() > size;
				}
			}, config);
		case 3: // JVM内存，不限容量
			return new BaseCache(new HashMap<Object, Object>(), config);
		case 6: // 大内存，远程时经IBmcacheService存取
			// Type 6 picks the remote or the local implementation from the remote flag.
			return config.isRemote() ? new RemoteBigMemCache(config) : new BigMemCache(config);
		default:
			// Any other type, such as 4 or 5, fails here with an unchecked CacheException naming
			// the config.
			throw new CacheException("unsupported cache type " + config.getCacheType() + ": " + config);
		}
	}

	/**
	 * 所有区域名；移除其中的名字即从管理器中删除该区域，并通知监听者
	 */
	public Collection<String> getRegions() {
		// A view backed by the registry, not a copy. Its size and iteration follow regions added
		// or removed later.
		return new AbstractSet<String>() {
			@Override
			public Iterator<String> iterator() {
				return regions.keySet().iterator();
			}

			@Override
			public int size() {
				return regions.size();
			}

			@Override
			public boolean remove(Object regionName) {
				// The null check guards the ConcurrentHashMap, which would throw on a null key.
				// The event fires only when a region was actually removed.
				ICache cache = regionName == null ? null : regions.remove(regionName);
				if (cache != null) {
					fireCacheManagerEvent(new CacheManagerEvent(cache, CacheManagerEvent.CACHE_REMOVE));
				}
				return cache != null;
			}
		};
	}

	public void registCacheManagerListener(CacheManagerListener listener) {
		listeners.add(listener);
	}

	public void unregistCacheManagerListener(CacheManagerListener listener) {
		listeners.remove(listener);
	}
}
