package example.bmcache;

import java.util.Arrays;

import nc.vo.bmcache.BigMemCache;
import nc.vo.bmcache.RemoteBigMemCache;
import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;

/**
 * The host's part for the big-memory cache: a local region (type 6, with an LRU front region)
 * and a remote one used through IBmcacheService, whose entries are also read through its local
 * "_REMOTE" region.
 */
public class BigMemCacheExample {

	public static void main(String[] args) {
		CacheConfig local = new CacheConfig();
		local.setRegionName("products");
		local.setCacheType(6);
		local.setMemFileCacheType(2);
		local.setSize(100);
		BigMemCache products = (BigMemCache) CacheManager.getInstance().getCache(local);
		for (int i = 1; i <= 3; i++)
			products.put("p" + i, "product " + i);
		products.putNoReturn("p4", Arrays.asList("a", "list", "value"));
		System.out.println("local: " + products.getSize() + " entries, p4 = " + products.get("p4") + ", keys "
				+ products.getKeys());

		CacheConfig remote = new CacheConfig();
		remote.setRegionName("sessions");
		remote.setCacheType(6);
		remote.setRemote(true);
		RemoteBigMemCache sessions = (RemoteBigMemCache) CacheManager.getInstance().getCache(remote);
		sessions.put("s1", "user alice");
		sessions.putNoReturn("s2", "user bob");
		System.out.println("remote: s1 = " + sessions.get("s1") + ", keys " + Arrays.asList(sessions.keys())
				+ ", contains s2: " + sessions.toMap().containsKey("s2"));
		ICache store = CacheManager.getInstance().getCache("sessions_REMOTE");
		System.out.println("read as objects through sessions_REMOTE: s2 = " + store.get("s2"));
		sessions.removeNoReturn("s1");
		System.out.println("after removing s1: " + sessions.getSize() + " entry");
	}
}
