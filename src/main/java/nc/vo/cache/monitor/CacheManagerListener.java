/*
 * Callback for registry changes; CacheManager calls it on the thread that adds or removes the
 * region.
 */
package nc.vo.cache.monitor;

import java.util.EventListener;

/**
 * 缓存管理器事件监听
 */
public interface CacheManagerListener extends EventListener {

	public void fireCacheManagerEvent(CacheManagerEvent e);
}
