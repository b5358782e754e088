/*
 * Builds a cache whose storage is a BigMemMap. The constructor derives an optional front cache
 * from the config, obtains it through CacheManager, and hands both to BaseCache. The two no-return
 * methods here check expiry, replace a null key with a marker string and stamp lastAccess around
 * the map call. Expiry is checked for the whole region first, and only then for the front cache.
 */
package nc.vo.bmcache;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import nc.bs.logging.Logger;
import nc.vo.bmcache.exception.BMCacheException;
import nc.vo.cache.BaseCache;
import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;

public class BigMemCache extends BaseCache {
	private static final long serialVersionUID = 7871L;

	public BigMemCache(CacheConfig config) {
		super(getMap(config),config);
	}

	/**
	 * Combined types 2 and 6 get no front cache. Otherwise an explicit mem-file config is used as
	 * is, or one is derived. For example, region "Org" with mem-file type 4 yields front region
	 * "Org_BigMem" with cache type 3. Types 1 and 2 keep their number, type 3 means no front
	 * cache, and any other value falls back to type 3.
	 */
	private static Map getMap(CacheConfig config) {
		ICache memcache = null;
		CacheConfig memConfig = config.getMemFileCacheConfig();
		if(config.getCacheCombinedType()==2||config.getCacheCombinedType()==6){
			//这两种组合类型不在大内存缓存前加内存缓存
		}else {
			if (memConfig == null) {
				memConfig = new CacheConfig();
				memConfig.setFlushInterval(config.getFlushInterval());
				memConfig.setNeedLog(false);
				memConfig.setRegionName(config.getRegionName() + "_BigMem");
				memConfig.setSize(config.getSize());
				switch (config.getMemFileCacheType()) {
				case 1:
					memConfig.setCacheType(1);
					memcache = CacheManager.getInstance().getCache(memConfig);
					break;
				case 2:
					memConfig.setCacheType(2);
					memcache = CacheManager.getInstance().getCache(memConfig);
					break;
				case 3:
					memcache = null;
					break;
				case 4:
					memConfig.setCacheType(3);
					memcache = CacheManager.getInstance().getCache(memConfig);
					break;
				default:
					memConfig.setCacheType(3);
					memcache = CacheManager.getInstance().getCache(memConfig);
					break;
				}

			} else {
				memcache = CacheManager.getInstance().getCache(memConfig);
			}
		}
		try{
			return new BigMemMap(config, (BaseCache) memcache);
		}catch(BMCacheException e){
			// Drops the region named by the front-cache config, so a failed build leaves that
			// front region out of CacheManager's regions.
			if (memConfig != null) {
				CacheManager.getInstance().getRegions().remove(memConfig.getRegionName()); //删除已创建的历史缓存
			}
			Logger.error("create BigMemMap error"+e.getMessage());
			throw e;
		}
	}

	@Override
	public void timeOutCheck() {
		if(timeOut()){
			Logger.debug("缓存区域:"+config.getRegionName()+"过期，将清空该区域");
			flush();
		}else {
			BigMemMap bmap=(BigMemMap)map;
			if(bmap.getCached()!=null)
				bmap.getCached().timeOutCheck();
		}
	}

	@Override
	public Set getKeys() throws CacheException {
		return map.keySet();
	}

	@Override
	public Collection values() throws CacheException {
		  return map.values();
	}


	//BigMemCache扩展的putNoReturn方法
		public void putNoReturn(Object originalKey, Object value) throws CacheException{
			timeOutCheck();
			Object key = originalKey;
			if (originalKey == null) {
				key = "___NULL___";
			}

			try {
				((BigMemMap)map).putNoReturn(key, value);
			} catch (RuntimeException e) {
				throw new CacheException(e);
			} finally {
				// This runs in finally, so even a failed write counts as an access for expiry.
				lastAccess = System.currentTimeMillis();
			}
		}
		//BigMemCache扩展的removeNoReturn方法
		public boolean removeNoReturn(Object originalKey) {
			try {
				timeOutCheck();
				Object key = originalKey;
				if (originalKey == null) {
					key = "___NULL___";
				}
				return ((BigMemMap)map).removeNoReturn(key);
			} catch (RuntimeException e) {
				throw new CacheException(e);
			} finally{
				lastAccess = System.currentTimeMillis();
			}

		}
}
