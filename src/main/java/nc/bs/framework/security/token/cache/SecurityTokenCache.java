/*
 * Records security tokens with the time they were added and answers whether a token is known. It
 * uses a Redis-backed distributed cache when one is configured and passes a test write, and
 * otherwise an in-memory map. Without Redis, a non-master cluster node also sends each add, remove
 * and clear to the master. On a local miss it asks the master and copies a hit locally. If a Redis
 * write fails twice, this instance falls back to memory for good.
 */
package nc.bs.framework.security.token.cache;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.component.ContextAwareComponent;
import nc.bs.framework.core.ComponentContext;
import nc.bs.framework.core.Container;
import nc.bs.framework.core.Server;
import nc.bs.framework.core.conf.Configuration;
import nc.bs.framework.security.token.ISecurityTokenCache;
import nc.bs.framework.server.ServerConfiguration;
import nc.bs.logging.Log;
import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;

import uap.cache.cluster.IClustercache;

public class SecurityTokenCache implements ISecurityTokenCache ,
		ContextAwareComponent<Container> {

	private ICache cache = null;

	/**
	 * Maps a token key to the millisecond time it was added. The map is concurrent, so clearLocal
	 * can remove entries while iterating its keySet.
	 */
	private Map<String, Long> tokenCache = new ConcurrentHashMap<String, Long>();

	/**
	 * Set only when initCache's test write succeeds, and cleared when addToRedis fails twice;
	 * afterwards every call takes the in-memory path.
	 */
	private boolean isSetRedis = false;

	private boolean isMaster = false;

	/**
	 * Seven days in milliseconds: the int product 604,800,000 fits below Integer.MAX_VALUE before
	 * widening to long.
	 */
	private long clearIntervalDefault = 7 * 24 * 60 * 60 * 1000;
	// 天的毫秒数
	private long dayInterval = 24 * 60 * 60 * 1000;

	private ComponentContext<Container> ctx;

	public SecurityTokenCache() {
		super();
		initCache();
		initRunFlag();
	}

	@Override
	public void setComponentContext(ComponentContext<Container> context) {
		ctx = context;
		if (ctx != null) {
			ctx.getContainer().getServer()
					.getConfiguration().isTokenBindIP();
		}
	}

	@Override
	public void setToken(byte[] token) {
		boolean success = false;
		if (isSetRedis) {
			success = addToRedis(token);
			if (!success) {
				addToRam(token);
				if (!isMaster) {
					addCacheToMaster(token);
				}
			}
		} else {
			addToRam(token);
			if (!isMaster) {
				addCacheToMaster(token);
			}
		}
	}

	/**
	 * 判断 redis中存在该token；
	 * 
	 * 当前进程不存在该token，master也无该token；
	 */
	@Override
	public boolean isContain(byte[] token) {
		// redis
		if (isSetRedis) {
			return isRedisContain(token);
		}
		// 内存
		// 当前节点中是否存在该token//查看当前节点
		boolean mark = isLocalContain(token);
		// On a local miss, a non-master node asks the master and copies a hit into its own map, so
		// the next lookup stays local.
		if (!mark) {
			// 集群非master节点
			if (!isMaster) {
				// master节点是否有该token
				mark = isMasterHasToken(token);
				if (mark) {
					addToRam(token);
				}
			}

		}
		return mark;
	}

	/**
	 * 获取删除时间间隔,单位为秒
	 * 
	 * @return
	 */
	private int getClearIntervalInSeconds() {
		// For example, the 7-day default of 604,800,000 ms becomes 604,800 seconds, the expiry
		// given to cluster cache writes.
		return (int) (getClearInterval() / 1000);
	}

	/**
	 * 用于获取清除缓存的时间间隔。默认是时间是7天。
	 * 
	 * 此时间能通过服务器属性usefultime进行配置
	 * 
	 * @return
	 */
	private long getClearInterval() {
		// Needs ctx from setComponentContext; before that call, ctx is null.
		long setInterval = ctx.getContainer().getServer().getConfiguration()
				.getUsefulTime();
		// Only 1 to 6 days is honoured, e.g. 3 gives 3 × 86,400,000 = 259,200,000 ms; zero,
		// negatives and 7 or more use the 7-day default.
		if (setInterval > 0 && setInterval < 7) {
			return setInterval * dayInterval;
		}
		return clearIntervalDefault;
	}

	@Override
	public void clear() {
		// With Redis nothing is removed here; entries written through IClustercache carry their
		// own expiry.
		if (!isSetRedis) {
			clearLocal();
			if (!isMaster) {
				clearMaster();
			}
		}
		// else:设置redis之后，redis完全代理了该功能的存取。
	}

	private void initCache() {
		Server server = NCLocator.getInstance().lookup(Server.class);
		Configuration config = server.getConfiguration();
		if (config.isEnableRedis()) {
			CacheConfig cacheconfig = new CacheConfig();
			cacheconfig.setRegionName("security_token_cache");
			cacheconfig.setUseDisCache(true);
			cache = CacheManager.getInstance().getCache(cacheconfig);
		} else {
			SecurityTokenCache.log.error("redis service is not set!");
		}
		// 测试redis是否已经成功设置了。redis可能不能使用，此处用try-catch处理。

		if (cache != null) {
			try {
				// A test write and removal checks that the cache really works; one retry is
				// allowed before Redis is treated as unavailable.
				cache.put("#UAPREDISTEST#", "test");
				isSetRedis = true;
				cache.remove("#UAPREDISTEST#");
			} catch (Exception e) {
				try {
					//再设置一次看看
					cache.put("#UAPREDISTEST#", "test");
					isSetRedis = true;
					cache.remove("#UAPREDISTEST#");
				} catch (Exception e2) {
					isSetRedis = false;
				}
				
			}

		}

	}

	private long getTime() {
		return System.currentTimeMillis();
	}

	private String getTokenString(byte[] token) {
		// Tokens of eight bytes or fewer yield a null key.
		if (token == null || token.length <= 8) {
			return null;
		}
		StringBuffer strToken = new StringBuffer();
		// 获取token的值
		for (int i = 0; i < token.length - 8; i++) {
			strToken.append(token[i]);
			strToken.append(",");

		}
		return strToken.toString();
	}

	private boolean addToRedis(byte[] token) {
		boolean mark = false;
		if (isSetRedis) {
			String tokenString = getTokenString(token);
			if (tokenString != null) {
				long time = getTime();
				try {
					if (cache instanceof IClustercache) {
						((IClustercache) cache).set(tokenString, time,
								getClearIntervalInSeconds());
					} else {
						cache.put(tokenString, time);
					}

					mark = true;
				} catch (Throwable tha) {
					// After one retry on any Throwable, a second failure turns Redis off for this
					// instance, and setToken then stores in memory.
					try {
						if (cache instanceof IClustercache) {
							((IClustercache) cache).set(tokenString, time,
									getClearIntervalInSeconds());
						} else {
							cache.put(tokenString, time);
						}

						mark = true;
					} catch (Throwable thb) {
						SecurityTokenCache.log.error(
								"redis service may not set,will change to another policy!",
								thb);
						mark = false;
						isSetRedis = false;
						// 如果对redis的服务返回异常，则直接切换为内部缓存
					}

				}

			}
		}
		return mark;
	}

	private void addToRam(byte[] token) {
		String tokenStr = getTokenString(token);
		if (tokenStr != null) {
			long time = getTime();
			tokenCache.put(tokenStr, time);
			InvocationInfoProxy.getInstance().getUserCode();
		}
	}

	private void initRunFlag() {
		// 获取集群模式
		ServerConfiguration serverConfig = ServerConfiguration
				.getServerConfiguration();
		isMaster = serverConfig.isMaster();
	}

	private void addCacheToMaster(byte[] token) {
		if (isMaster) {
			return;
		}
		getMasterService().setToken(token);

	}

	private void removeCacheInMaster(byte[] token) {
		if (isMaster) {
			return;
		}
		getMasterService().removeToken(token);
	}

	private ISecurityTokenCache getMasterService() {
		// Each call builds a new locator pointed at the master endpoint through
		// SERVICEDISPATCH_URL, so every master operation does a fresh lookup.
		Properties props = new Properties();
		String nodeURL = ServerConfiguration.getServerConfiguration()
				.getMasterEndpointURL();
		props.setProperty("SERVICEDISPATCH_URL", nodeURL);
		return NCLocator.getInstance(props).lookup(
				ISecurityTokenCache.class);
	}

	private boolean isMasterHasToken(byte[] token) {
		return getMasterService().isContain(token);

	}

	/**
	 * not redis
	 * 
	 * @param token
	 * @return
	 */
	private boolean isLocalContain(byte[] token) {
		String tokenStr = getTokenString(token);
		if (tokenStr == null) {
			// token error
			return false;
		}
		return tokenCache.keySet().contains(tokenStr);
	}

	private boolean isRedisContain(byte[] token) {
		if (!isSetRedis) {
			return false;
		}
		Object value = null;
		try {
			String tokenStr = getTokenString(token);
			// Any non-null stored value counts as present; a thrown error is logged and read as
			// absent.
			value = cache.get(tokenStr);
		} catch (Throwable tha) {
			log.error("query token string from redis error", tha);
		}
		return value != null;
	}

	private void removeFromRedis(byte[] token) {
		if (isSetRedis) {
			String tokenStr = getTokenString(token);
			if (tokenStr != null) {
				try {
					cache.remove(tokenStr);
				} catch (Throwable tha) {
					log.error("remove token from redis  error", tha);
				}
			}
		}

	}

	private void removeFromLocal(byte[] token) {
		String tokenStr = getTokenString(token);
		if (tokenStr != null) {
			tokenCache.remove(tokenStr);
			InvocationInfoProxy.getInstance().getUserCode();
		}
	}

	private void clearLocal() {
		long time = getTime();
		Set<String> keyset = tokenCache.keySet();
		if (keyset == null) {
			return;
		}
		for (String key : keyset) {
			Long addTime = tokenCache.get(key);
			// An entry exactly as old as the interval is also dropped; one removed meanwhile is
			// skipped.
			if (addTime != null && (time - addTime) >= getClearInterval()) {
				tokenCache.remove(key);
			}
		}
	}

	private void clearMaster() {
		if (isMaster) {
			return;
		}
		getMasterService().clear();
	}

	private static Log log = Log.getInstance("securitytoken");

	@Override
	public void removeToken(byte[] token) {
		// Redis mode removes only from the cache. Memory mode removes locally and, on a non-master
		// node, also on the master.
		if (isSetRedis) {
			removeFromRedis(token);
		} else {
			removeFromLocal(token);
			if (!isMaster) {
				removeCacheInMaster(token);
			}

		}
	}

}
