/*
 * Implements IBmcacheService by looking up a named region in CacheManager and passing each call on
 * to that region's BigMemCache. The byte-array operations set BmCacheConfig.needTrans to false for
 * the call and set it back to true in a finally block, so it is reset even when the cache throws.
 * size, isEmpty, flush, the Serializable variants, getCacheConfig and the listener methods leave
 * the flag alone. Every method except createBmcache goes through getCache, which throws
 * CacheException for a missing region or one whose type is not 6.
 */
package nc.impl.bmcache;

import java.io.Serializable;
import java.util.Map;

import nc.intf.bmcache.IBmcacheService;
import nc.vo.bmcache.BigMemCache;
import nc.vo.bmcache.config.BmCacheConfig;
import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;
import nc.vo.cache.monitor.CacheListener;

/**
 * 功能：Cache服务的实现类
 */
public class BmcacheServiceImpl implements IBmcacheService {

	/**
	 * 功能：获取cache中的Map数据的条数
	 * */
	public int size(String region) throws CacheException {
		return getCache(region).getSize();
	}

	/**
	 * 功能：判断cache数据是否为空
	 * 
	 * */
	public boolean isEmpty(String region) throws CacheException {
		// A size of zero is reported as empty.
		return getCache(region).getSize() == 0;
	}

	/**
	 * 功能：判断key值是否存在
	 * */
	public boolean containsKey(String region, byte[] key) throws CacheException {
		// The finally block always sets the flag to true, not to whatever value it held before the
		// call.
		BmCacheConfig.needTrans.set(false);
		try {
			return getCache(region).get(key) != null;
		} finally {
			BmCacheConfig.needTrans.set(true);
		}
	}

	/**
	 * 功能：判断value是否存在
	 * 
	 * */
	public boolean containsValue(String region, byte[] value)
			throws CacheException {
		BmCacheConfig.needTrans.set(false);
		try {
			// Reads the region's whole value collection and then searches it with contains.
			return getCache(region).values().contains(value);
		} finally {
			BmCacheConfig.needTrans.set(true);
		}
	}

	/**
	 * 功能：通过key值获得value值
	 * */
	public byte[] get(String region, byte[] key) throws CacheException {
		BmCacheConfig.needTrans.set(false);
		try {
			return (byte[]) getCache(region).get(key);
		} finally {
			BmCacheConfig.needTrans.set(true);
		}
	}

	/**
	 * 功能：Cache中插入Map类型数据
	 * */
	public byte[] put(String region, byte[] key, byte[] value)
			throws CacheException {
		BmCacheConfig.needTrans.set(false);
		try {
			return (byte[]) getCache(region).put(key, value);
		} finally {
			BmCacheConfig.needTrans.set(true);
		}
	}

	/**
	 * 功能：Cache中插入map类型的数据
	 * */
	public void putNoReturn(String region, byte[] key, byte[] value)
			throws CacheException {
		BmCacheConfig.needTrans.set(false);
		try {
			getCache(region).putNoReturn(key, value);
		} finally {
			BmCacheConfig.needTrans.set(true);
		}

	}

	/**
	 * 功能：通过key删除map中的值
	 * */
	public byte[] remove(String region, byte[] key) throws CacheException {
		BmCacheConfig.needTrans.set(false);
		try {
			return (byte[]) getCache(region).remove(key);
		} finally {
			BmCacheConfig.needTrans.set(true);
		}
	}

	/**
	 * 功能：通过key删除map中的值
	 * */
	public boolean removeNoReturn(String region, byte[] key)
			throws CacheException {
		BmCacheConfig.needTrans.set(false);
		try {
			return getCache(region).removeNoReturn(key);
		} finally {
			BmCacheConfig.needTrans.set(true);
		}
	}

	/**
	 * 功能：向map中添加数据集
	 * */
	public void putAll(String region, Map<?, ?> m) {
		BmCacheConfig.needTrans.set(false);
		try {
			getCache(region).putAll(m);
		} finally {
			BmCacheConfig.needTrans.set(true);
		}
	}

	/**
	 * 功能：刷新指定域的缓存
	 */
	public void flush(String region) {
		// Called without touching needTrans.
		getCache(region).flush();
	}

	/**
	 * 功能：获取键值
	 * 
	 * */
	public Object[] keySet(String region) throws CacheException {
		BmCacheConfig.needTrans.set(false);
		try {
			// Keys are returned as an Object[] built by toArray.
			return getCache(region).getKeys().toArray();
		} finally {
			BmCacheConfig.needTrans.set(true);
		}
	}

	/**
	 * 功能：获得所有的值
	 * */
	public Object[] values(String region) throws CacheException {
		BmCacheConfig.needTrans.set(false);
		try {
			return getCache(region).values().toArray();
		} finally {
			BmCacheConfig.needTrans.set(true);
		}
	}

	/**
	 * 功能：获得指定域的Bmcache，类型不符时抛出异常
	 * */
	private BigMemCache getCache(String region) throws CacheException {
		ICache cache = CacheManager.getInstance().getCache(region);
		// A null lookup and a wrong type both end in the same CacheException. That check makes the
		// BigMemCache cast below succeed.
		if (cache == null || cache.getCacheConfig().getCacheType() != 6)
			throw new CacheException("no such Bmcache for region:" + region);
		return (BigMemCache) cache;
	}

	/**
	 * 功能：创建Bmcache
	 * */
	public void createBmcache(CacheConfig config) throws CacheException {
		// Rejects any config whose type is not 6, the same type that getCache requires.
		if (config.getCacheType() != 6)
			throw new CacheException("cache type must be BigMem:" + config);
		// The returned cache is discarded; the call is made only for its effect inside
		// CacheManager.
		CacheManager.getInstance().getCache(config);
	}

	/**
	 * 功能：通过Serializable形式的key获得value
	 * */
	public Object getWithSerial(String region, Serializable key) {
		// Unlike the byte-array get, this variant does not change needTrans, so whatever value the
		// flag currently holds applies.
		return getCache(region).get(key);
	}

	/**
	 * 功能：通过Serializable形式插入Bmcache
	 * */
	public Object putWithSerial(String region, Serializable key,
			Serializable value) {
		return getCache(region).put(key, value);
	}

	/**
	 * 功能：通过Serializable形式插入Bmcache
	 * */
	public void putWithSerialNoReturn(String region, Serializable key,
			Serializable value) {
		getCache(region).putNoReturn(key, value);
	}

	/**
	 * 功能：获得指定域的缓存配置
	 */
	public CacheConfig getCacheConfig(String region) throws CacheException {
		return getCache(region).getCacheConfig();
	}

	/**
	 * 功能：注册监听
	 * */
	public void registCacheListener(String region, CacheListener listener) {
		// Registers the listener with the BigMemCache of the named region; an unknown region
		// throws instead of registering.
		getCache(region).registCacheListener(listener);

	}

	/**
	 * 功能：注销监听
	 * */
	public void unregistCacheListener(String region, CacheListener listener) {
		getCache(region).unregistCacheListener(listener);
	}
}
