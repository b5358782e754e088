/*
 * Plain serializable settings for one cache region. CacheManager reads the region name, the
 * distributed flag, the cache type, the size and the remote flag when it creates a region.
 * BaseCache keeps the config object and reads the flush interval on every call.
 */
package nc.vo.cache.config;

import java.io.Serializable;

import nc.vo.bmcache.config.BmCacheConfig;

/**
 * 缓存区域配置
 */
public class CacheConfig implements Serializable {

	/**
	 * Regions keep a reference to their config rather than a copy, so setters called after
	 * creation are seen wherever a value is read on each call.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The key under which CacheManager registers the region, and the prefix RedisClusterCache adds
	 * to every Redis key.
	 */
	private String regionName = null;

	/**
	 * 缓存类型，编号同CacheMonitor.CACHETYPE：1 FIFO，2 LRU，3 JVM内存，6 大内存
	 */
	private int cacheType = 3;

	/**
	 * 刷新间隔（毫秒），区域在此时间内未被使用则清空；0表示不过期
	 */
	private long flushInterval = 0;

	/**
	 * Only stored and returned by its accessors here.
	 */
	private int mLevel = 0;

	/**
	 * FIFO、LRU缓存的最大条数
	 */
	private int size = 1000;

	/**
	 * 大内存缓存（类型6）前端内存缓存的配置，为空时按memFileCacheType生成
	 */
	private CacheConfig memFileCacheConfig = null;

	/**
	 * 大内存缓存前端内存缓存的类型：1 FIFO，2 LRU，3 无前端缓存，其它 JVM内存
	 */
	private int memFileCacheType = 0;

	/**
	 * 组合类型，2和6不加前端内存缓存
	 */
	private int cacheCombinedType = 0;

	/**
	 * Passed through its getter and setter only.
	 */
	private BmCacheConfig bmCacheConfig = null;

	/**
	 * 是否通过IBmcacheService远程使用大内存缓存
	 */
	private boolean remote = false;

	/**
	 * Has a setter but no getter here, so nothing read from this class exposes it.
	 */
	private boolean needLog = true;

	/**
	 * 是否为分布式缓存（条目保存在Redis中）
	 */
	private boolean useDisCache = false;

	public String getRegionName() {
		return regionName;
	}

	/**
	 * RedisClusterCache reads the name on each call, so renaming a live distributed region makes
	 * it address different Redis keys. CacheManager keeps the region under its old name.
	 */
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public int getCacheType() {
		return cacheType;
	}

	/**
	 * Read only when the region is created, so changing it later does not rebuild or re-order an
	 * existing region.
	 */
	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	public long getFlushInterval() {
		return flushInterval;
	}

	/**
	 * BaseCache reads this on every operation, so a new value takes effect at once for a region
	 * that shares this config.
	 */
	public void setFlushInterval(long flushInterval) {
		this.flushInterval = flushInterval;
	}

	public int getMLevel() {
		return mLevel;
	}

	public void setMLevel(int mLevel) {
		this.mLevel = mLevel;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Used as the entry limit of FIFO and LRU regions only, and only when they are created.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	public CacheConfig getMemFileCacheConfig() {
		return memFileCacheConfig;
	}

	public void setMemFileCacheConfig(CacheConfig memFileCacheConfig) {
		this.memFileCacheConfig = memFileCacheConfig;
	}

	public int getMemFileCacheType() {
		return memFileCacheType;
	}

	public void setMemFileCacheType(int memFileCacheType) {
		this.memFileCacheType = memFileCacheType;
	}

	public int getCacheCombinedType() {
		return cacheCombinedType;
	}

	public void setCacheCombinedType(int cacheCombinedType) {
		this.cacheCombinedType = cacheCombinedType;
	}

	public BmCacheConfig getBmCacheConfig() {
		return bmCacheConfig;
	}

	public void setBmCacheConfig(BmCacheConfig bmCacheConfig) {
		this.bmCacheConfig = bmCacheConfig;
	}

	public boolean isRemote() {
		return remote;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public void setNeedLog(boolean needLog) {
		this.needLog = needLog;
	}

	/**
	 * When true, CacheManager builds a Redis region regardless of the cache type.
	 */
	public boolean isUseDisCache() {
		return useDisCache;
	}

	public void setUseDisCache(boolean useDisCache) {
		this.useDisCache = useDisCache;
	}

	@Override
	public String toString() {
		// Only these four fields are printed. CacheManager includes this text in its error for an
		// unsupported type.
		return "CacheConfig[region=" + regionName + ", type=" + cacheType + ", size=" + size + ", flushInterval="
				+ flushInterval + "]";
	}
}
