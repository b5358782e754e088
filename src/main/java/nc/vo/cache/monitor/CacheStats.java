/*
 * Read-only view of a cache's counters: hits, misses and flushes, both current and total, together
 * with size and the hit ratios derived from them.
 */
package nc.vo.cache.monitor;

import java.io.Serializable;

/**
 * 缓存统计
 */
public interface CacheStats extends Serializable {

	public int getHitCount();

	public int getMissCount();

	public int getTotalHitCount();

	public int getTotalMissCount();

	public int getFlushCount();

	public int getSize();

	public double getHitProb();

	public double getTotalHitProb();
}
