/*
 * Event that CacheManager fires when it registers a new region or drops one, with the region as
 * its source.
 */
package nc.vo.cache.monitor;

import java.util.EventObject;

import nc.vo.cache.ICache;

/**
 * 缓存管理器事件：0 新增区域，1 移除区域
 */
public class CacheManagerEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public static final int CACHE_ADD = 0;

	public static final int CACHE_REMOVE = 1;

	private int eventType;

	public CacheManagerEvent(ICache cache, int eventType) {
		super(cache);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}

	/**
	 * Casts the source back; the constructor only accepts an ICache, so the cast holds.
	 */
	public ICache getCache() {
		return (ICache) getSource();
	}
}
