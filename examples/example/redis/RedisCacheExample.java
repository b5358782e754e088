package example.redis;

import java.util.Arrays;
import java.util.List;

import uap.cache.cluster.memcache.ClusterMapUtil;
import uap.cache.redis.UAPRedisProxy;

/**
 * The host's part for the Redis and memcached clients: a master/slave group (UAP_DEFAULT_CACHE),
 * a sharded group (UAP_SHARDED_CACHE) and region-prefixed entries in memcached. The servers are
 * those named in uap/cache/redis/redis-groups.properties, and memcached on 127.0.0.1:11211.
 */
public class RedisCacheExample {

	public static void main(String[] args) throws Exception {
		UAPRedisProxy proxy = UAPRedisProxy.getInstance();
		proxy.set("", "example", "greeting", "hello from the master");
		proxy.mset("", "example", new String[] { "a", "b" }, new Object[] { 1, 2 });
		// the slave replicates asynchronously: wait (at most 5 s) until it has the last write
		List<Object> ab = null;
		for (int i = 0; i < 50 && (ab = proxy.mget("", "example", new String[] { "a", "b" })).contains(null); i++)
			Thread.sleep(100);
		System.out.println("master/slave: greeting = " + proxy.get("", "example", "greeting") + ", a,b = " + ab);

		String sharded = "UAP_SHARDED_CACHE";
		for (int i = 0; i < 5; i++)
			proxy.set(sharded, "example", "item" + i, "value " + i, 600);
		proxy.lpush(sharded, "queue", "job1");
		proxy.lpush(sharded, "queue", "job2");
		System.out.println("sharded: item3 = " + proxy.get(sharded, "example", "item3") + ", popped "
				+ proxy.lpop(sharded, "queue") + ", items " + proxy.mget(sharded, "example",
						new String[] { "item0", "item1", "item4" }));

		// the memcached client connects in the background; until then a set gives false
		for (int i = 0; i < 50 && !ClusterMapUtil.set("org", "42", Arrays.asList("Acme", "Berlin")); i++)
			Thread.sleep(100);
		System.out.println("memcached: org/42 = " + ClusterMapUtil.get("org", "42") + ", dept/42 present: "
				+ ClusterMapUtil.contains("dept", "42"));
		ClusterMapUtil.delete("org", "42");
		System.exit(0); // the memcached client's threads would keep the JVM running
	}
}
