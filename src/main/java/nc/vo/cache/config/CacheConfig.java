package nc.vo.cache.config;

import java.io.Serializable;

/**
 * 缓存区域配置
 */
public class CacheConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String regionName = null;

	/**
	 * 缓存类型，编号同CacheMonitor.CACHETYPE：1 FIFO，2 LRU，3 JVM内存
	 */
	private int cacheType = 3;

	/**
	 * 刷新间隔（毫秒），区域在此时间内未被使用则清空；0表示不过期
	 */
	private long flushInterval = 0;

	private int mLevel = 0;

	/**
	 * FIFO、LRU缓存的最大条数
	 */
	private int size = 1000;

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public int getCacheType() {
		return cacheType;
	}

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	public long getFlushInterval() {
		return flushInterval;
	}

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

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "CacheConfig[region=" + regionName + ", type=" + cacheType + ", size=" + size + ", flushInterval="
				+ flushInterval + "]";
	}
}
