/*
 * Exposes a region held by the remote IBmcacheService as an ICache, serializing keys and values to
 * bytes before each call and deserializing returned bytes after it. The constructor names the
 * remote region by appending "_REMOTE" to the configured name. It then looks up the service and
 * asks it to create that region. Key and value enumeration are unsupported. The toMap view answers
 * containsKey and containsValue by sending encoded arguments to the service.
 */
package nc.vo.bmcache;

import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.intf.bmcache.IBmcacheService;
import nc.vo.bmcache.translation.TypeTranslationFactory;
import nc.vo.cache.CacheToMap;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;
import nc.vo.cache.monitor.CacheListener;

public class BytesBaseCache implements ICache {
	private static final long serialVersionUID = 1L;
	private IBmcacheService bmservice;
	private TypeTranslationFactory trans;
	protected String region;
	
	public BytesBaseCache(CacheConfig config){
		region=config.getRegionName()+"_REMOTE";
		trans=new TypeTranslationFactory();
		bmservice=NCLocator.getInstance().lookup(IBmcacheService.class);
		createBmcache(config);
	}

	@Override
	public Object put(Object key, Object value) throws CacheException {
		byte[] result;
		try {
			result = bmservice.put(region, encode(key), encode(value));
			if (result == null)
				return null;
		} catch (CacheException e) {
			Logger.error("put error;region:"+region+" key:"+key.toString()
					+" value:"+value.toString()+" "+e.getMessage());
			throw e;
		}
		return decode(result);

	}

	@Override
	public Object get(Object key) throws CacheException {
		byte[] result = bmservice.get(region, encode(key));
		if (result == null)
			return null;
		Object obj;
		try {
			obj=decode(result);
		} catch (CacheException e) {
			Logger.error("get error;region:"+region+" key:"+key.toString()+" "+e.getMessage());
			throw e;
		}
		return obj;
	}

	@Override
	public Object remove(Object key) throws CacheException {
		byte[] result = bmservice.remove(region, encode(key));
		if (result == null)
			return null;
		Object obj;
		try {
			obj=decode(result);
		} catch (CacheException e) {
			Logger.error("remove error;region:"+region+" key:"+key.toString()+" "+e.getMessage());
			throw e;
		}
		return obj;
	}

	@Override
	public void flush() throws CacheException {
		bmservice.flush(region);
		
	}

	@Override
	public int getSize() throws CacheException {
		return bmservice.size(region);
	}

	@Override
	public Set<?> getKeys() throws CacheException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<?> values() throws CacheException {
		throw new UnsupportedOperationException();
	}

	@Override
	public CacheConfig getCacheConfig() throws CacheException {
		return bmservice.getCacheConfig(region);
	}

	
	/**
	 * Lazily built map view, cached after the first toMap call; volatile so other threads see the
	 * assigned view.
	 */
	transient volatile Map<Object, Object> toMap = null;

	@Override
	public Map<Object, Object> toMap() {
		Map<Object, Object> result = toMap;
		Map map;
		if (result != null)
			map = result;
		else {
			toMap = map = new ByteCacheToMap<Object, Object>(this);
		}
		return map;
	}
	
	@Override
	public void putAll(Map m) {
		// Entries are encoded into a local map and sent in one service call. An entry that fails
		// to encode is logged and left out, while the rest are still sent. A null key is stored
		// under "___NULL___".
		Map<Object,Object> map=new HashMap<Object,Object>();
		for(Object key:m.keySet()){
			Object value = m.get(key);
			if (key == null)
				key = "___NULL___";
			try {
				map.put(encode(key), encode(value));
			} catch (CacheException e) {
				Logger.error("putAll error;region:"+region+" key:"+key.toString()
						+" value:"+value.toString()+" "+e.getMessage());
			}
		}
		bmservice.putAll(region, map);
	}
	/**
	 * The service gets the config with the remote region name and the remote flag off. Both fields
	 * are then set back to the caller's name and to true.
	 */
	private void createBmcache(CacheConfig config){
		String name=config.getRegionName();
		config.setRegionName(region);
		config.setRemote(false);
		bmservice.createBmcache(config);
		config.setRegionName(name);
		config.setRemote(true);
	}
	/**
	 * Keys and values must be Serializable, since the cast throws ClassCastException otherwise. An
	 * IOException from the translator is logged and wrapped in CacheException.
	 */
	public byte[] encode(Object obj) throws CacheException {
		try {
			return trans.encode((Serializable) obj).array();
		} catch (IOException e) {
			Logger.error("serializable error:" + e.getMessage());
			throw new CacheException(e);
		}
	}

	public Object decode(byte[] obj) throws CacheException {
		try {
			return trans.decode(ByteBuffer.wrap(obj));
		} catch (IOException e) {
			Logger.error("deserializable error:" + e.getMessage());
			throw new CacheException(e);
		}
	}
	@Override
	public void registCacheListener(CacheListener listener) {
		bmservice.registCacheListener(region,listener);
	}
	@Override
	public void unregistCacheListener(CacheListener listener) {
		bmservice.unregistCacheListener(region, listener);
	}
	class ByteCacheToMap<K, V> extends CacheToMap<K, V> {
		private static final long serialVersionUID = 1L;

		public ByteCacheToMap(ICache cache) {
			super(cache);
		}

		@Override
		public boolean containsKey(Object key) {
			return bmservice.containsKey(region, encode(key));
		}

		@Override
		public boolean containsValue(Object value) {
			return bmservice.containsValue(region, encode(value));
		}

	}
	/**
	 * Subclasses reach the service through this accessor, which repeats the lookup when the field
	 * is null.
	 */
	public IBmcacheService getBmservice() {
		if(bmservice==null)
			bmservice=NCLocator.getInstance().lookup(IBmcacheService.class);
		return bmservice;
	}
	

}
