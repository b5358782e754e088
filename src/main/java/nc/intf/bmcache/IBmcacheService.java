package nc.intf.bmcache;

import java.io.Serializable;
import java.util.Map;

import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;
import nc.vo.cache.monitor.CacheListener;

/**
 * 功能：Cacheman需要提供的服务。
 */
public interface IBmcacheService {
	/**
	 * 功能：获得指定域的缓存配置
	 */
	public CacheConfig getCacheConfig(String region) throws CacheException;

	/**
	 * 功能：获取map中数据的条数 参数region 要进入的域
	 */
	public int size(String region) throws CacheException;

	/**
	 * 功能：判断map是否为空
	 * 
	 * */
	public boolean isEmpty(String region) throws CacheException;

	/**
	 * 功能：判断key是否存在
	 * 
	 * */
	public boolean containsKey(String region, byte[] key) throws CacheException;

	/**
	 * 功能：判断value是否存在
	 * 
	 * */
	public boolean containsValue(String region, byte[] value)
			throws CacheException;

	/**
	 * 功能：通过key值的形式获得value
	 * 
	 * */
	public byte[] get(String region, byte[] key) throws CacheException;

	/**
	 * 功能：向Bmcache中插入map类型的数据
	 * 
	 * */
	public byte[] put(String region, byte[] key, byte[] value)
			throws CacheException;

	/**
	 * 功能：向Bmcache中插入map类型的数据
	 * */
	public void putNoReturn(String region, byte[] key, byte[] value)
			throws CacheException;

	/**
	 * 功能：通过key值删除value数据
	 * */
	public byte[] remove(String region, byte[] key) throws CacheException;

	/**
	 * 功能：通过key值删除value数据
	 * */
	public boolean removeNoReturn(String region, byte[] key)
			throws CacheException;

	/**
	 * 功能：向Bmcache中插入map类型的数据
	 * */
	public void putAll(String region, Map<?, ?> m);

	/**
	 * 功能：刷新指定域的缓存
	 * */
	public void flush(String region);

	/**
	 * 功能：获得所有的key
	 * */
	public Object[] keySet(String region) throws CacheException;

	/**
	 * 功能：获得所有的value
	 * */
	public Object[] values(String region) throws CacheException;

	/**
	 * 功能：创建Bmcache
	 */
	public void createBmcache(CacheConfig config) throws CacheException;

	/**
	 * 功能：通过Serializable形式的key获得value
	 * */
	public Object getWithSerial(String region, Serializable key);

	/**
	 * 功能：通过Serializable形式插入数据并返回旧值
	 * */
	public Object putWithSerial(String region, Serializable key,
			Serializable value);

	/**
	 * 功能：通过Serializable形式插入数据
	 * */
	public void putWithSerialNoReturn(String region, Serializable key,
			Serializable value);

	/**
	 * 功能：注册监听
	 */
	public void registCacheListener(String region, CacheListener listener);

	/**
	 * 功能：注销监听
	 */
	public void unregistCacheListener(String region, CacheListener listener);
}
