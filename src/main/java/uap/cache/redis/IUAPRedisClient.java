/*
 * Operations that each Redis client variant provides: byte-array get and set with an optional
 * lifetime in seconds, delete, list push and pop, and batch get and set over parallel key and
 * value arrays.
 */
package uap.cache.redis;

import java.util.List;

public interface IUAPRedisClient {
	/**
	 * @return 返回本客户端对应服务组的名称
	 */
	String getGroupName();

	byte[] get(String key);

	String set(String key, byte[] value);

	String set(String key, byte[] value, int seconds);

	long delete(String key);

	long lpush(String key, String value);

	String lpop(String key);
	
	String mset(String disCacheName, byte [] []realKeys, byte[][] values);
	
	List<byte[]> mget(String disCacheName, byte [] []realKeys);
}
