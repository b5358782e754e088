package example.cache;

import nc.bs.framework.mx.thread.Result;
import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.monitor.CacheMonitor;

/**
 * The host's part for the cache framework: builds two regions, starts the monitor, uses the
 * regions, prints the monitor's rows and writes a snapshot of one region to the folder named by
 * the system property nc.server.location.
 */
public class CacheMonitorExample {

	public static void main(String[] args) {
		ICache users = CacheManager.getInstance().getCache(config("users", 2, 3));
		users.put("u1", "Alice");
		CacheMonitor monitor = CacheMonitor.getInstance();
		monitor.startMonitor();
		ICache orders = CacheManager.getInstance().getCache(config("orders", 1, 100));
		for (int i = 1; i <= 5; i++) {
			users.put("u" + i, "user " + i);
			orders.put(i, "order " + i);
		}
		for (String key : new String[] { "u1", "u4", "u5", "u9" })
			System.out.println("users." + key + " = " + users.get(key));
		orders.get(3);
		for (Result row : monitor.compCacheSize())
			System.out.println(row);
		if (System.getProperty("nc.server.location") != null)
			System.out.println("snapshot: " + monitor.genSnapshot("orders", null));
		monitor.stopMonitor();
	}

	private static CacheConfig config(String name, int type, int size) {
		CacheConfig c = new CacheConfig();
		c.setRegionName(name);
		c.setCacheType(type);
		c.setSize(size);
		return c;
	}
}
