/*
 * Immutable settings for one Redis group, as built by RedisUtil from properties: the policy code,
 * the expiry in seconds and the server list.
 */
package nc.vo.cache.config;

import java.io.Serializable;
import java.util.List;

import uap.cache.redis.util.RedisInfo;

/**
 * Redis服务组配置：策略（0 主从，1 分片）、过期时间（秒）和服务器列表（主从时第一个为主服务器）
 */
public class ClusterCacheConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cachePolicy;

	/**
	 * In seconds; RedisUtil sets 0 when the group has no expire setting.
	 */
	private int expireTime;

	/**
	 * Stored as given and returned as the same list.
	 */
	private List<RedisInfo> redisInfoList;

	public ClusterCacheConfig(int cachePolicy, int expireTime, List<RedisInfo> redisInfoList) {
		this.cachePolicy = cachePolicy;
		this.expireTime = expireTime;
		this.redisInfoList = redisInfoList;
	}

	public int getCachePolicy() {
		return cachePolicy;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public List<RedisInfo> getRedisInfoList() {
		return redisInfoList;
	}
}
