package nc.bs.dbcache.intf;

import nc.bs.cache.config.CacheGroup;

/**
 * VO数据缓存服务接口。提供数据缓存配置信息及缓存对象。
 */
public interface IVoCacheBS {

  /**
   * 加载适用于客户端的缓存组信息
   */
  CacheGroup loadClientCacheGroup();
}
