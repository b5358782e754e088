/*
 * Server-side VO cache service that keeps no state and returns the client cache group held by the
 * VOCacheConfigLoader singleton.
 */
package nc.bs.dbcache.impl;

import nc.bs.cache.config.CacheGroup;
import nc.bs.cache.config.VOCacheConfigLoader;
import nc.bs.dbcache.intf.IVoCacheBS;

/**
 * VO数据缓存服务的服务端实现。
 */
public class VoCacheBSImpl implements IVoCacheBS {

	/**
	 * 服务端加载的客户端缓存组
	 */
	public CacheGroup loadClientCacheGroup() {
		return VOCacheConfigLoader.getInstance().getClintCacheGroup();
	}
}
