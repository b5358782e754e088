/*
 * Singleton entry point that maps a cache name to a lazily built Redis client and serializes
 * values around it. Each call finds its client through getClient, which caches one FutureTask per
 * name, so concurrent first callers share a single construction. A failed construction is removed
 * from the map, so a later call tries again. Values pass through SerializeUtil with the caller's
 * class name on the way in and out.
 */
package uap.cache.redis;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import nc.bs.logging.Logger;
import nc.vo.jcom.lang.StringUtil;

import uap.cache.redis.util.SerializeUtil;

public class UAPRedisProxy {

	public static final String DEFAULT_CACHE = "UAP_DEFAULT_CACHE";
	/**
	 * The map holds tasks rather than clients, so each name's client is created once even when
	 * several threads ask for it first.
	 */
	private ConcurrentHashMap<String, FutureTask<IUAPRedisClient>> clientMap = new ConcurrentHashMap<String, FutureTask<IUAPRedisClient>>();

	private UAPRedisProxy() {

	}

	public static UAPRedisProxy getInstance() {
		return UAPRedisProxyHolder.instance;
	}

	public Object get(String cacheName, String serializedClass, String key) {
		byte[] value = getClient(cacheName).get(key);
		// A missing key returns null without calling unserialize.
		if (value == null) {
			return null;
		}
		return SerializeUtil.unserialize(serializedClass, value);
	}

	public boolean set(String cacheName, String serializedClass, String key, Object value) {
		byte[] values = SerializeUtil.serialize(serializedClass, value);
		Object obj = getClient(cacheName).set(key, values);
		// Success means the client returned any non-null reply.
		return obj != null;
	}

	public boolean set(String cacheName, String serializedClass, String key, Object value, int timeout_seconds) {
		byte[] values = SerializeUtil.serialize(serializedClass, value);
		Object obj = getClient(cacheName).set(key, values, timeout_seconds);
		return obj != null;
	}

	public boolean delete(String cacheName,String key) {
		long num = getClient(cacheName).delete(key);
		// True only when at least one key was removed; deleting an absent key gives false.
		return num > 0L;
	}

	public long lpush(String cacheName, String key, String value) {
		return getClient(cacheName).lpush(key, value);
	}

	public String lpop(String cacheName, String key) {
		return getClient(cacheName).lpop(key);
	}
	
	public String mset(String disCacheName, String serializedClass, String[] realKeys, Object[] values){
		// The two arrays should have the same length, because the clients index one array by the
		// other's length.
		byte[][] bValues = new byte[values.length][];
		for (int i=0;i<bValues.length;i++){
			bValues[i] = SerializeUtil.serialize(serializedClass, values[i]);
		}
		byte [] [] keys = getKeys(realKeys);
		return getClient(disCacheName).mset(disCacheName, keys, bValues);
	}
	
	private byte[] [] getKeys(String[] realKeys) {
		byte [] [] keys = new byte[realKeys.length][];
		for(int i=0;i<realKeys.length;i++){
			// getBytes uses the platform default charset, the same as key.getBytes() in the
			// single-key client calls.
			keys[i] = realKeys[i].getBytes();
		}
		return keys;
	}

	public List<Object> mget(String disCacheName, String serializedClass, String[] realKeys){
		byte [] [] keys = getKeys(realKeys);
		List<byte[]> resultList = getClient(disCacheName).mget(disCacheName, keys);
		// Results are unserialized in order, one for each element the client returns; missing keys
		// come back as null entries.
		List<Object> valueList = new ArrayList<Object>(resultList.size());
		for (byte[] result:resultList) {
			valueList.add(SerializeUtil.unserialize(serializedClass, result));
		}
		return valueList;
	}

	/**
	 * @param cacheName
	 *            缓存池的服务名称
	 */
	private IUAPRedisClient getClient(String cacheName) {
		// A name that StringUtil treats as empty after trimming uses DEFAULT_CACHE.
		if (StringUtil.isEmptyWithTrim(cacheName)) {
			cacheName = DEFAULT_CACHE;
		}
		final String groupName = cacheName;
		FutureTask<IUAPRedisClient> fuTask = this.clientMap.get(groupName);

		if (fuTask == null) {
			FutureTask<IUAPRedisClient> initTask = new FutureTask<IUAPRedisClient>(new Callable<IUAPRedisClient>() {

				public IUAPRedisClient call() throws Exception {

					return createClient(groupName);
				}
			});
			// putIfAbsent keeps whichever task was stored first. Reading the map again makes every
			// racing thread run that same task. FutureTask.run executes its callable only once, so
			// for the other threads run returns at once and they wait in get.
			this.clientMap.putIfAbsent(groupName, initTask);
			fuTask = this.clientMap.get(groupName);
			fuTask.run();
		}
		IUAPRedisClient client = null;
		try {
			// Blocks until construction finishes; later calls get the cached client at once.
			client = fuTask.get();
		} catch (InterruptedException e) {
			Logger.error("initcache error", e);
			// Restores the interrupt flag before turning the wait into an unchecked exception; the
			// task stays in the map.
			Thread.currentThread().interrupt();
			throw new RuntimeException("init cache error!!!", e);
		} catch (ExecutionException e) {
			// 出现异常应该清空对象
			this.clientMap.remove(groupName);
			// With the failed task removed, the next getClient call for this name creates and runs
			// a fresh one.
			Logger.error("initcache error", e);
			throw new RuntimeException("init cache error!!!", e);
		}
		return client;
	}

	private IUAPRedisClient createClient(String cacheName) {
		return
		CacheClientFactory.createClient(cacheName);
	}

	/**
	 * 
	 * 采用静态内部类实现单例
	 * 
	 */
	private static class UAPRedisProxyHolder {
		/**
		 * Created when getInstance first initializes the holder class.
		 */
		private static UAPRedisProxy instance = new UAPRedisProxy();
	}
}
