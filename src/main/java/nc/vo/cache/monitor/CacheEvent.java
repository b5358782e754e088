/*
 * Event that BaseCache sends to its listeners, carrying the region as source and one of the type
 * codes below.
 */
package nc.vo.cache.monitor;

import java.util.EventObject;

import nc.vo.cache.ICache;

/**
 * 缓存事件：2 命中，3 未命中，4 刷新
 */
public class CacheEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public static final int HIT = 2;

	public static final int HIT_MISS = 3;

	public static final int FLUSH = 4;

	private int eventType;

	/**
	 * The region that fired is the event source, reachable through getSource.
	 */
	public CacheEvent(ICache cache, int eventType) {
		super(cache);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
