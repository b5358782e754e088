/*
 * Redis client that spreads keys over every configured server through a Jedis sharded pool. The
 * constructor builds the pool once from the server list. Each operation borrows a sharded
 * connection, runs its commands and returns the connection in a finally block. Writes use SETEX
 * with the configured lifetime, which is seven days unless a positive one is given. get, mget and
 * mset log failures instead of throwing, while set, delete, lpush and lpop let exceptions
 * propagate.
 */
package uap.cache.redis;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import nc.bs.logging.Logger;

import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

import uap.cache.redis.util.RedisInfo;
import uap.cache.redis.util.RedisUtil;

public class HashCacheClient extends AbstractUAPRedisClient {

	private List<RedisInfo> infoList;

	private ShardedJedisPool pool;
	private String groupName;
	/**
	 * 7 * 24 * 3600 = 604800 seconds.
	 */
	private int expireTime = 7 * 24 * 3600;

	HashCacheClient(String name, List<RedisInfo> infoList, int expireTime) {
		this.infoList = infoList;
		this.groupName = name;
		if (expireTime > 0) {
			this.expireTime = expireTime;
		}
		initHashCache(expireTime);
	}

	@Override
	public String getGroupName() {
		return this.groupName;
	}

	private void initHashCache(int expireTime) {
		List<JedisShardInfo> list = new LinkedList<JedisShardInfo>();
		for (RedisInfo info : infoList) {
			JedisShardInfo jedisShardInfo = new JedisShardInfo(info.getIP(),
					info.getPort());
			list.add(jedisShardInfo);
		}
		// ShardedJedis hashes each key to one of these shards, so a given key is read and written
		// on the same server.
		pool = new ShardedJedisPool(RedisUtil.getDefaultConfig(), list);
	}

	/**
	 * A missing key or any failed command gives null; the failure is only logged.
	 */
	public byte[] get(String key) {
		ShardedJedis jedis = pool.getResource();
		byte[] value = null;
		try {
			value = jedis.get(key.getBytes());
		} catch (Exception e) {
			Logger.error("get hash error", e);
			// The finally block still runs after this return, so the connection goes back to the
			// pool.
			return value;
		} finally {
			pool.returnResource(jedis);
		}
		return value;
	}

	public String set(String key, byte[] value) {
		return set(key, value, this.expireTime, this.pool);
	}

	public String set(String key, byte[] value, int seconds) {
		return set(key, value, seconds, this.pool);
	}

	private String set(String key, byte[] value, int expireTime,
			ShardedJedisPool realPool) {
		String result = null;
		ShardedJedis jedis = realPool.getResource();
		try {
			// SETEX stores the value and its lifetime in one command.
			result = jedis.setex(key.getBytes(), expireTime, value);
		} finally {
			realPool.returnResource(jedis);
		}
		return result;

	}

	public long delete(String key) {
		ShardedJedis jedis = pool.getResource();
		long num = 0L;
		try {
			num = jedis.del(key);
		} finally {
			pool.returnResource(jedis);
		}
		return num;
	}

	public long lpush(String key, String value) {
		ShardedJedis jedis = pool.getResource();
		long num = 0L;
		try {
			num = jedis.lpush(key, value);
		} finally {
			pool.returnResource(jedis);
		}

		return num;
	}

	public String lpop(String key) {
		ShardedJedis jedis = pool.getResource();
		// An empty or missing list makes lpop return null, which replaces this initial value.
		String value = "";
		try {
			value = jedis.lpop(key);
		} finally {
			pool.returnResource(jedis);
		}
		return value;
	}

	@Override
	public List<byte[]> mget(String disCacheName, byte[][] realKeys) {
		ShardedJedis jedis = pool.getResource();
		List<byte[]> result = new ArrayList<byte[]>();
		try {
			for (int i = 0; i < realKeys.length; i++) {
				byte[] value = jedis.get(realKeys[i]);
				result.add(value);
			}
		} catch (Exception e) {
			Logger.error("get hash error", e);
			return result;
		} finally {
			pool.returnResource(jedis);
		}
		return result ;
	}

	@Override
	public String mset(String disCacheName, byte[][] realKeys, byte[][] values) {

		ShardedJedis jedis = pool.getResource();
		try {
			// The loop runs over values, so realKeys must be at least as long; each pair gets its
			// own SETEX with the default lifetime.
			for (int i = 0; i < values.length; i++) {
				jedis.setex(realKeys[i], expireTime, values[i]);
			}
		} catch (Exception e) {
			Logger.error("get hash error", e);
			// The method returns "" both here and on success, so the result gives no status.
			return "";
		} finally {
			pool.returnResource(jedis);
		}
		return "";
	}

	
}
