/*
 * Callback for region events; BaseCache calls it synchronously on the thread doing the get or
 * flush.
 */
package nc.vo.cache.monitor;

import java.util.EventListener;

/**
 * 缓存事件监听
 */
public interface CacheListener extends EventListener {

	public void fireCacheEvent(CacheEvent e);
}
