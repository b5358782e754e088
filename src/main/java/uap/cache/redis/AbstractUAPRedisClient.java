/*
 * Shared get and set helpers that borrow a connection from a pool the caller supplies. Each one
 * returns the connection in a finally block and converts values with SerializeUtil, keyed by
 * region name.
 */
package uap.cache.redis;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

import uap.cache.redis.util.SerializeUtil;

public abstract class AbstractUAPRedisClient implements IUAPRedisClient {

	public Object get(String key, String regionName, JedisPool pool) {
		Jedis jedis = pool.getResource();
		byte[] value = null;
		try {
			value = jedis.get(key.getBytes());
		} finally {
			pool.returnResource(jedis);
		}
		// Conversion runs after the connection is back in the pool; a missing key passes null to
		// unserialize.
		return SerializeUtil.unserialize(regionName, value);
	}

	public Object set(String key, Object value, String regionName, JedisPool pool) {
		byte[] seValues = SerializeUtil.serialize(regionName, value);
		Jedis jedis = pool.getResource();
		String result = null;
		try {
			result = jedis.set(key.getBytes(), seValues);
		} finally {
			pool.returnResource(jedis);
		}
		return result;

	}

}
