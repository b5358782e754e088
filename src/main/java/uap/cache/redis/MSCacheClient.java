package uap.cache.redis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.logging.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisConnectionException;

import uap.cache.redis.util.RedisInfo;
import uap.cache.redis.util.RedisUtil;

/**
 * Master/slave client. Writes go to the first configured node, and reads rotate over the other
 * nodes, which are made replicas of it at startup.
 */
public class MSCacheClient extends AbstractUAPRedisClient {

	private String groupName;
	private JedisPool masterPool;
	private String masterHost;
	private int masterPort;
	private Map<Integer, JedisPool> slavePools;
	/**
	 * This client's rotation position over its own slaves. Slave keys start at 1.
	 */
	private int poolIndex = 1;
	/**
	 * Socket timeout for every pool, in milliseconds.
	 */
	private static int SOCKET_EX_TIME = 3000;
	private int expireTime = 7 * 24 * 3600;

	/**
	 * @param groupName 服务名称
	 * @param infoList 本服务对应的所有机器节点，第一个为主服务器
	 * @param expireTime 过期时间
	 */
	MSCacheClient(String groupName, List<RedisInfo> infoList, int expireTime) {
		// infoList must not be empty; element 0 is the master.
		RedisInfo info = infoList.get(0);
		this.groupName = groupName;
		this.masterHost = info.getIP();
		this.masterPort = info.getPort();
		if (expireTime > 0) {
			this.expireTime = expireTime;// 设置过期时间
		}
		// The master must come first: initSlaves runs only when masterPool is set, and it points
		// the slaves at masterHost and masterPort.
		initMaster(RedisUtil.getDefaultConfig(), info);
		initSlaves(RedisUtil.getDefaultConfig(), infoList);
	}

	@Override
	public String getGroupName() {
		return this.groupName;
	}

	@Override
	public byte[] get(String key) {
		Object[] poolAndJedis = getSlavePoolAndJedis();
		JedisPool pool = (JedisPool) poolAndJedis[0];
		Jedis jedis = (Jedis) poolAndJedis[1];
		boolean borroworOprsuccess = true;
		byte[] value = null;
		try {
			value = jedis.get(key.getBytes());
		} catch (JedisConnectionException e) {
			// A failed connection is handed back as broken so the pool drops it. The flag keeps
			// finally from returning it a second time, and the caller gets null as on a miss.
			borroworOprsuccess = false;
			pool.returnBrokenResource(jedis);
		} finally {
			if (borroworOprsuccess) {
				pool.returnResource(jedis);
			}
		}

		return (value != null && borroworOprsuccess) ? value : null;
	}

	/**
	 * 获取合适的从服务器和jedis连接客户端
	 * 
	 * @return 返回对象数组：JedisPool,Jedis
	 */
	private Object[] getSlavePoolAndJedis() {
		JedisPool pool = null;
		Jedis jedis = null;
		// At most five attempts, moving to the next slave when a borrow fails. With no slave, or if
		// every attempt fails, the master's pool and a connection from it come back.
		for (int i = 0; i < 5; i++) {
			pool = getMultiSlavePool();
			if (pool == null) {
				// 从服务器不可用
				break;
			} else {
				try {
					jedis = pool.getResource();
				} catch (JedisConnectionException e) {
					// 走这个分支表示从获取pool到获取jedis的这一瞬间，该服务后退服了，则换到下一个服务
					continue;
				}
				if (jedis != null) {
					break;
				}
			}
		}
		if (jedis == null) {
			pool = masterPool;
			jedis = pool.getResource();
		}
		return new Object[] { pool, jedis };
	}

	/**
	 * 找到可用的从服务器对应的jedisPool
	 * 
	 * @return
	 */
	private JedisPool getMultiSlavePool() {
		JedisPool pool = null;
		if (slavePools != null && slavePools.size() > 0) {
			// Tries at most as many pools as there are slaves. The result is null when no slave is
			// registered.
			for (int i = 0; i < slavePools.size(); i++) {
				pool = getSlavePool();
				if (pool != null) {
					break;
				}
			}
		}
		return pool;

	}

	private synchronized JedisPool getSlavePool() {
		// Slave keys run from 1 to size. With 2 slaves the lookups go 1, 2, 1, 2, wrapping from
		// size+1 back to 1.
		JedisPool pool = slavePools.get(poolIndex);
		poolIndex++;
		if (poolIndex > slavePools.size()) {
			poolIndex = 1;
		}

		return pool;
	}

	@Override
	public String set(String key, byte[] value) {
		// Writes always go to the master, with the configured lifetime (seven days when none is
		// set).
		return set(key, value, this.expireTime, this.masterPool);
	}

	@Override
	public String set(String key, byte[] value, int seconds) {
		return set(key, value, seconds, this.masterPool);
	}

	private String set(String key, byte[] value, int expireTime,
			JedisPool realPool) {
		String result = null;
		Jedis jedis = realPool.getResource();
		try {
			result = jedis.setex(key.getBytes(), expireTime, value);
		} finally {
			realPool.returnResource(jedis);
		}
		return result;

	}

	@Override
	public long delete(String key) {
		Jedis jedis = masterPool.getResource();
		long num = 0L;
		try {
			num = jedis.del(key);
		} finally {
			masterPool.returnResource(jedis);
		}
		return num;
	}

	public JedisPool getMasterPool() {
		return masterPool;
	}

	@Override
	public String mset(String disCacheName, byte[][] realKeys, byte[][] values) {
		Jedis jedis = masterPool.getResource();
		// MSET takes alternating arguments: keys k1,k2 with values v1,v2 become k1,v1,k2,v2.
		// values must be at least as long as realKeys. Each key then gets the lifetime that set
		// gives.
		byte[][] result = new byte[2 * realKeys.length][];
		for (int i = 0; i < realKeys.length; i++) {
			result[2 * i] = realKeys[i];
			result[2 * i + 1] = values[i];
		}
		try {
			String reply = jedis.mset(result);
			for (int i = 0; i < realKeys.length; i++) {
				jedis.expire(realKeys[i], expireTime);
			}
			return reply;
		} finally {
			masterPool.returnResource(jedis);
		}
	}

	@Override
	public List<byte[]> mget(String disCacheName, byte[][] realKeys) {
		Object[] poolAndJedis = getSlavePoolAndJedis();
		JedisPool pool = (JedisPool) poolAndJedis[0];
		Jedis jedis = (Jedis) poolAndJedis[1];
		boolean borroworOprsuccess = true;
		List<byte[]> value = null;
		try {
			value = jedis.mget(realKeys);
		} catch (JedisConnectionException e) {
			borroworOprsuccess = false;
			pool.returnBrokenResource(jedis);
		} finally {
			if (borroworOprsuccess) {
				pool.returnResource(jedis);
			}
		}

		return (value != null && borroworOprsuccess) ? value : null;
	}

	/**
	 * 初始化主服务
	 * 
	 * @param config
	 * @param redisInfo
	 */
	private void initMaster(JedisPoolConfig config, RedisInfo redisInfo) {

		// If the ping fails it is only logged. masterPool is already assigned by then, so the
		// slaves are still initialised.
		Jedis jedis = null;
		try {
			this.masterPool = new JedisPool(config, redisInfo.getIP(),
					redisInfo.getPort(), SOCKET_EX_TIME);
			// 校验主服务器是否连接得上
			jedis = masterPool.getResource();
			jedis.ping();
			masterPool.returnResource(jedis);
		} catch (JedisConnectionException e) {
			if (jedis != null) {
				masterPool.returnBrokenResource(jedis);
			}
			Logger.error("init pool error", e);
		}
	}

	/**
	 * 初始化从服务
	 * @param config 配置对象
	 * @param infoList 全部服务对象的类表
	 */
	private void initSlaves(JedisPoolConfig config, List<RedisInfo> infoList) {
		if (masterPool != null) {
			// 创建从服务器连接
			slavePools = new HashMap<Integer, JedisPool>();
			for (int i = 1; i < infoList.size(); i++) {
				RedisInfo info = infoList.get(i);
				JedisPool pool = new JedisPool(config, info.getIP(), info.getPort(), SOCKET_EX_TIME);
				Jedis jedis = null;
				try {
					jedis = pool.getResource();
					// SLAVEOF reconfigures each further server to replicate the master every time
					// this client is built.
					jedis.slaveof(masterHost, masterPort);
					// Keys start at 1 and stay consecutive, because a slave that fails is skipped
					// before put. getSlavePool relies on this.
					slavePools.put(slavePools.size() + 1, pool);
				} catch (Exception e) {
					Logger.error("init slave error::" + info.getIP() + ""
							+ info.getPort(), e);
				} finally {
					// 必须返回，避免从pool里面消失,导致该组服务无法提供服务
					if (jedis != null) {
						pool.returnResource(jedis);
					}
				}
			}
		}
	}

	/**
	 * 在执行读命令操作时，该方法可接收一个Action回调，带入jedis(slave jedis)执行命令获得返回结果
	 * 
	 * @param action
	 *            回调
	 * @return 运行结果
	 */
	public Object slave(Action action) {
		// Runs a read callback on a slave connection. A connection error is logged and gives null,
		// and the connection goes back to the pool as broken.
		Object actual = null;
		if (slaveOnline()) {
			JedisPool pool = null;
			Jedis jedis = null;
			try {
				pool = this.getMultiSlavePool();
				if (pool != null) {
					jedis = pool.getResource();
					actual = action.execute(jedis);
				} else {
					Logger.error("slave read error!!");
				}
			} catch (JedisConnectionException e) {
				Logger.error("slave read error!!", e);
				if (jedis != null) {
					pool.returnBrokenResource(jedis);
				}
				pool = null;
				return actual;
			} finally {
				if (pool != null) {
					pool.returnResource(jedis);
				}
			}
		}
		return actual;
	}

	/**
	 * 在执行写操作时，该方法可接收一个Action回调，带入jedis(master jedis)执行命令获得返回结果
	 * @param action
	 *            回调
	 * @return 运行结果
	 */
	public Object master(Action action) {
		// Runs a write callback on a master connection. A connection error is logged and gives
		// null, and the connection goes back to the pool as broken.
		Object actual = null;
		if (masterOnline()) {
			JedisPool pool = null;
			Jedis jedis = null;
			try {
				pool = getMasterPool();
				jedis = pool.getResource();
				actual = action.execute(jedis);
			} catch (JedisConnectionException e) {
				Logger.error(
						"redis db connection reset ! please checkAlive it !", e);
				if (jedis != null) {
					pool.returnBrokenResource(jedis);
				}
				pool = null;
				return actual;
			} finally {
				if (pool != null) {
					pool.returnResource(jedis);
				}
			}
		}
		return actual;
	}

	/**
	 * 检查主是否存活，目前始终视为在线
	 */
	private boolean masterOnline() {
		return true;
	}

	/**
	 * 判断从是否在线，目前始终视为在线
	 */
	private boolean slaveOnline() {
		return true;
	}

	public long lpush(String key, String value) {
		long result = 0L;
		Jedis jedis = masterPool.getResource();
		try {
			// LPUSH creates the list when it does not exist yet, as the sharded client's lpush does.
			result = jedis.lpush(key, value);
		} finally {
			masterPool.returnResource(jedis);
		}
		return result;
	}

	public String lpop(String key) {
		// LPOP removes the element, so it is a write and goes to the master; a slave refuses it.
		JedisPool pool = masterPool;
		Jedis jedis = pool.getResource();
		String result = "";
		boolean borroworOprsuccess = true;
		try {
			// After a connection error the initial "" is returned rather than null.
			result = jedis.lpop(key);
		} catch (JedisConnectionException e) {
			borroworOprsuccess = false;
			pool.returnBrokenResource(jedis);
		} finally {
			if (borroworOprsuccess) {
				pool.returnResource(jedis);
			}
		}

		return result;
	}

}
