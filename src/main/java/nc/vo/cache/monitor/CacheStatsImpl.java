/*
 * Counts hit, miss and flush events reported by one cache and derives hit ratios from them. The
 * hit and miss counters restart at each flush, while the total counters keep running until reset.
 * getHitProb therefore describes the current flush period and getTotalHitProb the whole monitored
 * life.
 */
package nc.vo.cache.monitor;

import nc.vo.cache.ICache;

/**
 * 缓存统计实现
 */
public class CacheStatsImpl implements CacheStats, CacheListener {

	private static final long serialVersionUID = 8255292496872105283L;

	private int hitCount; // 命中次数

	private int missCount; // 未命中次数

	private int totalHitCount; // 总计命中次数

	private int totalMissCount;// 总计未命中次数

	private int flushCount;// 缓存刷新次数

	/**
	 * Transient, so a deserialized copy has no cache and getSize reports 0.
	 */
	private transient ICache cache = null; // 缓存对象

	public CacheStatsImpl(ICache cache) {
		this.cache = cache;
	}

	/**
	 * 重置统计计数
	 */
	public void reset() {
		flushCount = 0;
		missCount = 0;
		hitCount = 0;
		totalMissCount = 0;
		totalHitCount = 0;
	}

	/**
	 * 处理缓存事件，更新统计计数
	 */
	public void fireCacheEvent(CacheEvent e) {
		// Event types other than these three leave every counter unchanged.
		switch (e.getEventType()) {
		case CacheEvent.HIT: // 命中
			hitCount++;
			totalHitCount++;
			break;
		case CacheEvent.HIT_MISS: // 未命中
			missCount++;
			totalMissCount++;
			break;
		case CacheEvent.FLUSH: // 刷新
			// A flush zeroes only the period counters; the totals and the flush count carry on.
			hitCount = 0;
			missCount = 0;
			flushCount++;
			break;
		}
	}

	public ICache getCache() {
		return cache;
	}

	public void setCache(ICache cache) {
		this.cache = cache;
	}

	public int getFlushCount() {
		return flushCount;
	}

	public int getHitCount() {
		return hitCount;
	}

	public int getMissCount() {
		return missCount;
	}

	public int getSize() {
		if (cache == null) {
			return 0;
		}
		return cache.getSize();
	}

	public int getTotalHitCount() {
		return totalHitCount;
	}

	public int getTotalMissCount() {
		return totalMissCount;
	}

	@Override
	public double getHitProb() {
		// No events yet gives 0 instead of a division by zero. Example: 3 hits and 1 miss give
		// 0.75; after a flush this returns 0 until new events arrive, while getTotalHitProb stays
		// 0.75.
		if (hitCount + missCount == 0) {
			return 0D;
		} else {
			return (double) hitCount / (double) (hitCount + missCount);
		}
	}

	@Override
	public double getTotalHitProb() {
		if (totalHitCount + totalMissCount == 0) {
			return 0D;
		} else {
			return (double) totalHitCount / (double) (totalHitCount + totalMissCount);
		}
	}

}
