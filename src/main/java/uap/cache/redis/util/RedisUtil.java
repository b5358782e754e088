/*
 * Reads per-group Redis settings from a classpath properties file, which is loaded once on first
 * use. A Java system property with the same name overrides the file value. getClustercacheConfig
 * turns the servers, policy and expire keys into a ClusterCacheConfig, and getDefaultConfig gives
 * fixed pool limits.
 */
package uap.cache.redis.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import nc.vo.cache.config.ClusterCacheConfig;

import redis.clients.jedis.JedisPoolConfig;

/**
 * Reads the Redis groups from the resource uap/cache/redis/redis-groups.properties:
 * &lt;group&gt;.policy (0 master/slave, 1 sharded), &lt;group&gt;.expire (seconds) and
 * &lt;group&gt;.servers (ip:port,...; for master/slave the master first). A Java system property
 * of the same name takes precedence.
 */
public class RedisUtil {

	/**
	 * The leading slash makes getResourceAsStream resolve from the classpath root rather than from
	 * this class's package.
	 */
	private static final String SETTINGS = "/uap/cache/redis/redis-groups.properties";

	/**
	 * Loaded lazily and read only inside the synchronized getSetting, so concurrent first calls
	 * load the file once.
	 */
	private static Properties settings = null;

	private static synchronized String getSetting(String name) {
		if (settings == null) {
			settings = new Properties();
			try {
				// A missing resource yields null, which makes load throw. That failure is reported
				// below as an IllegalStateException naming the file.
				InputStream in = RedisUtil.class.getResourceAsStream(SETTINGS);
				settings.load(in);
				in.close();
			} catch (Exception e) {
				throw new IllegalStateException("can't read " + SETTINGS, e);
			}
		}
		// The file value is the default, so a system property such as -Dg.servers=... wins over
		// the file.
		return System.getProperty(name, settings.getProperty(name));
	}

	public static ClusterCacheConfig getClustercacheConfig(String groupName) {
		String servers = getSetting(groupName + ".servers");
		if (servers == null) {
			throw new IllegalArgumentException("no redis servers set for cache group " + groupName);
		}
		List<RedisInfo> infoList = new ArrayList<RedisInfo>();
		// "h1:7000, h2:7001" splits on commas, and trim strips the space, giving two servers in
		// file order. An entry without a colon fails with ArrayIndexOutOfBoundsException, and a
		// non-numeric port fails with NumberFormatException.
		for (String server : servers.split(",")) {
			String[] ipPort = server.trim().split(":");
			infoList.add(new RedisInfo(ipPort[0], Integer.parseInt(ipPort[1])));
		}
		String policy = getSetting(groupName + ".policy");
		String expire = getSetting(groupName + ".expire");
		// A missing policy or expire falls back to 0. Present values are trimmed before parsing.
		return new ClusterCacheConfig(policy == null ? 0 : Integer.parseInt(policy.trim()),
				expire == null ? 0 : Integer.parseInt(expire.trim()), infoList);
	}

	/**
	 * Pool settings shared by every group.
	 */
	public static JedisPoolConfig getDefaultConfig() {
		// A new object on each call, so a caller may adjust its copy without affecting others.
		JedisPoolConfig config = new JedisPoolConfig();
		// Caps each pool at 50 connections; a borrower waits up to 3000 ms for a free one before
		// the pool gives up.
		config.setMaxTotal(50);
		config.setMaxWaitMillis(3000);
		return config;
	}
}
