/*
 * Callback that gets a borrowed Jedis connection and returns a command's result.
 */
package uap.cache.redis;

import redis.clients.jedis.Jedis;

public interface Action {

	Object  execute(Jedis jedis);
}
