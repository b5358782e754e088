/*
 * Keeps one statistics object per cache and keeps that set in step with the cache manager.
 * startMonitor builds a fresh map and attaches a CacheStatsImpl listener to each existing cache.
 * It then registers itself, so that fireCacheManagerEvent can add stats for caches created later
 * and drop them for removed ones. stopMonitor detaches the listeners and clears the map. Readers
 * receive a copy of the map, and getCacheSize measures a region's values with a new
 * ObjectSizeUtil.
 */
package nc.vo.cache.monitor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.logging.Logger;
import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;

/**
 * 缓存客户端监听管理器
 */
public class CacheMonitorManager implements CacheManagerListener  {
	private Map<ICache, CacheStats> cacheStatses = null;// 缓存统计对象

	/**
	 * 开始监控
	 */
	public void startMonitor() {
		CacheManager cacheManager = CacheManager.getInstance();

		Collection<String> regions = cacheManager.getRegions();

		// A new map on each start discards earlier statistics; it is a ConcurrentHashMap because
		// manager events modify it while getCacheStatses copies it.
		cacheStatses = new ConcurrentHashMap<ICache, CacheStats>();

		if ((regions != null) && (regions.size() > 0)) {
			for (String region : regions) {
				ICache cache = cacheManager.getCache(region);
				if (cache == null) {
					continue;
				}
				CacheStatsImpl cacheStats = new CacheStatsImpl(cache);
				try {
					// A failed registration is only logged; the stats object is still stored, so
					// its cache is listed with counts that stay at zero.
					cache.registCacheListener(cacheStats);
				} catch (Exception e) {
					Logger.error(e.getMessage(), e);
				}

				cacheStatses.put(cache, cacheStats);
			}
		}
		try {
			cacheManager.registCacheManagerListener(this);
		} catch (Throwable e1) {
			Logger.error(e1.getMessage(), e1);
		}
	}

	/**
	 * 结束监控
	 */
	public void stopMonitor() {
		if (cacheStatses != null && cacheStatses.size() > 0) {
			for (ICache cache : cacheStatses.keySet()) {
				// The cast holds because every value this class puts into the map is a
				// CacheStatsImpl.
				CacheStatsImpl cacheStats = (CacheStatsImpl) cacheStatses.get(cache);
				cache.unregistCacheListener(cacheStats);
			}
			cacheStatses.clear();
		}
		CacheManager cacheManager = CacheManager.getInstance();
		try {
			cacheManager.unregistCacheManagerListener(this);
		} catch (Throwable e) {
			Logger.error(e.getMessage(), e);
		}
	}

	/**
	 * A copy, so callers can walk it while caches are created or removed on other threads.
	 */
	public Map<ICache, CacheStats> getCacheStatses() {
		return cacheStatses == null ? null : new HashMap<ICache, CacheStats>(cacheStatses);
	}

	/**
	 * 缓存管理器事件
	 */
	public void fireCacheManagerEvent(CacheManagerEvent e) {

		switch (e.getEventType()) {
		case CacheManagerEvent.CACHE_ADD: // 新增缓存：注册统计监听

			ICache cache = e.getCache();
			CacheStatsImpl cacheStats = new CacheStatsImpl(cache);
			cache.registCacheListener(cacheStats);
			// The map is null before startMonitor, so this path relies on the manager listener
			// being registered only after the map exists, as startMonitor does.
			cacheStatses.put(cache, cacheStats);

			break;
		case CacheManagerEvent.CACHE_REMOVE: // 移除缓存：删除统计对象
			ICache desCache = e.getCache();
			// Only the map entry is dropped; the listener is not unregistered from the removed
			// cache here.
			cacheStatses.remove(desCache);

			break;
		}

	}

	public double getCacheSize(String region) {
		if(region == null || region.isEmpty()){
			return 0D;
		}
		
		ICache cache = CacheManager.getInstance().getCache(region);
		// A fresh util per call, because it keeps a visited set across its recursive steps; the
		// result is in KB, and the region must exist in CacheManager.
		ObjectSizeUtil util = new ObjectSizeUtil();
		return util.calcObjectSize(cache.values());
		
	}

}
