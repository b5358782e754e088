/*
 * Builds a MultiBigMemMap with the configured segment count. It uses the default of 4 when config
 * is null and rejects counts below 1, which would break segment selection.
 */
package nc.vo.bmcache.map;

import nc.vo.bmcache.config.BmCacheConfig;
import nc.vo.bmcache.exception.BMCacheException;

/**
 * 按配置创建大内存存储
 */
public class MultiBigMemMapFactory {

	public MultiBigMemMap newInstance(BmCacheConfig config) throws BMCacheException {
		int segments = config == null ? new BmCacheConfig().getSegments() : config.getSegments();
		if (segments < 1) {
			throw new BMCacheException("segments of a big-memory store must be at least 1: " + segments);
		}
		return new MultiBigMemMap(segments);
	}
}
