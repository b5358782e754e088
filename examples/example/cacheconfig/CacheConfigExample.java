package example.cacheconfig;

import java.io.File;

import nc.bs.cache.config.Cache;
import nc.bs.cache.config.CacheGroup;
import nc.bs.cache.config.ConfigUtils;
import nc.bs.cache.config.VOCacheConfigLoader;
import nc.bs.framework.common.RuntimeEnv;

/**
 * The host's part for the cache-configuration loader. "write HOME" writes group files into the
 * server's home with ConfigUtils; without arguments it loads the groups as the node its settings
 * say: the server (-Dnc.runInServer=true -Dnc.home=HOME) or a client of it
 * (-Dnc.serverURL=dispatch URL of the server).
 */
public class CacheConfigExample {

	public static void main(String[] args) {
		if (args.length == 2 && args[0].equals("write")) {
			write(new File(args[1], VOCacheConfigLoader.ServerStorePath + "/base.xml"), 2);
			write(new File(args[1], VOCacheConfigLoader.ServerStorePath + "/modules/orders.xml"), 1);
			write(new File(args[1], VOCacheConfigLoader.ClientStorePath + "/client.xml"), 3);
			return;
		}
		VOCacheConfigLoader loader = VOCacheConfigLoader.getInstance();
		if (RuntimeEnv.getInstance().isRunningInServer())
			System.out.println("server: " + loader.getServerCacheGroup().getCacheList().size() + " server caches");
		System.out.println((RuntimeEnv.getInstance().isRunningInServer() ? "server: " : "client: ")
				+ loader.getClintCacheGroup().getCacheList().size() + " client caches");
	}

	private static void write(File file, int caches) {
		file.getParentFile().mkdirs();
		CacheGroup group = new CacheGroup();
		for (int i = 0; i < caches; i++)
			group.addCache(new Cache());
		ConfigUtils.saveDynamicConfig(group, file);
		System.out.println("wrote " + file + " (" + caches + " caches)");
	}
}
