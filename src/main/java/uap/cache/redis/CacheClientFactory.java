/*
 * Builds the Redis client for a named cache from its cluster configuration. Policy 0 gives a
 * master/slave client, policy 1 a sharded client, and any other value an IllegalArgumentException.
 */
package uap.cache.redis;

import java.util.List;

import nc.vo.cache.config.ClusterCacheConfig;

import uap.cache.redis.util.RedisInfo;
import uap.cache.redis.util.RedisUtil;

public class CacheClientFactory {
	public static IUAPRedisClient createClient(String cacheName) {
		ClusterCacheConfig config = RedisUtil.getClustercacheConfig(cacheName);
		int policy = config.getCachePolicy();
		// A zero or negative value keeps each client's seven-day default.
		int expireTime = config.getExpireTime();
		List<RedisInfo> infoList = config.getRedisInfoList();
		switch (policy) {
		case 0:
			return new MSCacheClient(cacheName, infoList, expireTime);
		case 1:
			return new HashCacheClient(cacheName, infoList, expireTime);
		default:
			throw new IllegalArgumentException("error cache type");
		}
	}
}
