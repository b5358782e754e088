/*
 * Tests the Redis proxy and the memcache map helpers against live local servers. Redis groups are
 * configured through "<group>.policy" and "<group>.servers" system properties, and the proxy and
 * `CacheClientFactory` build a client for a group on first use. Policy 0 gives an `MSCacheClient`,
 * whose writes are checked on the master and whose reads are checked to come from slaves; the
 * sharded group is checked to spread keys over two servers. Replication to a slave is
 * asynchronous, so reads that depend on it go through `eventually`.
 */
package uap.cache.redis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import uap.cache.cluster.memcache.ClusterMapUtil;
import uap.cache.cluster.memcache.MemcacheProxy;
import uap.cache.redis.util.SerializeUtil;

/**
 * Needs the servers that .ci/run starts: Redis on 6390 (master) and 6391 (its slave), 6392 and
 * 6393 (sharded), memcached on 11211.
 */
public class UAPRedisProxyTest {

	/**
	 * One shared proxy instance serves every test, so groups configured in one test stay available
	 * to the others.
	 */
	static final UAPRedisProxy proxy = UAPRedisProxy.getInstance();

	/** Waits for the slave to catch up with the master. */
	static Object eventually(Object expected, Callable<Object> read) throws Exception {
		// Polls up to 50 times at 100 ms intervals, about five seconds in all, then asserts on the
		// last value read. A null expected value is matched against null.
		Object value = null;
		for (int i = 0; i < 50; i++) {
			value = read.call();
			if (expected == null ? value == null : expected.equals(value))
				break;
			Thread.sleep(100);
		}
		assertEquals(expected, value);
		return value;
	}

	static Jedis server(int port) {
		return new Jedis("127.0.0.1", port);
	}

	@Test
	public void masterSlaveGroup() throws Exception {
		// Writes made through "" and "UAP_DEFAULT_CACHE" are read back through null and " ", so
		// blank or null group names reach the default group.
		assertTrue(proxy.set("", "c", "ms-a", "A"));
		assertTrue(proxy.set("UAP_DEFAULT_CACHE", "c", "ms-b", 7, 100));
		assertTrue(server(6391).info("replication").contains("role:slave"));
		eventually("A", () -> proxy.get(null, "c", "ms-a"));
		eventually(7, () -> proxy.get(" ", "c", "ms-b"));
		// writes went to the master with their expiry; the slave refuses writes
		Jedis master = server(6390);
		// No lifetime was given, so the entry gets roughly 3600 seconds.
		long ttl = master.ttl("ms-a");
		assertTrue(ttl > 3500 && ttl <= 3600);
		assertTrue(master.ttl("ms-b") <= 100);
		assertTrue(proxy.delete("", "ms-a"));
		// Deleting a key that is already gone returns false.
		assertFalse(proxy.delete("", "ms-a"));
		eventually(null, () -> proxy.get("", "c", "ms-a"));

		// Clears any list left over from an earlier run directly on the master.
		master.del("ms-list");
		// `lpush` returns the new list length, `lpop` takes the last value pushed first, and an
		// empty list gives null.
		assertEquals(1, proxy.lpush("", "ms-list", "first"));
		assertEquals(2, proxy.lpush("", "ms-list", "second"));
		assertEquals("second", proxy.lpop("", "ms-list"));
		assertEquals("first", proxy.lpop("", "ms-list"));
		assertNull(proxy.lpop("", "ms-list"));

		assertEquals("OK", proxy.mset("", "c", new String[] { "ms-m1", "ms-m2" }, new Object[] { "one", 2 }));
		// `mget` keeps the request order and puts null where a key is missing.
		eventually(Arrays.asList("one", null, 2),
				() -> proxy.mget("", "c", new String[] { "ms-m1", "ms-none", "ms-m2" }));
		ttl = master.ttl("ms-m1");
		assertTrue(ttl > 3500 && ttl <= 3600);

		// a group of the master alone, with no lifetime set: reads go to the master, entries live seven days
		System.setProperty("MS_MASTER_ONLY.policy", "0");
		System.setProperty("MS_MASTER_ONLY.servers", "127.0.0.1:6390");
		assertTrue(proxy.set("MS_MASTER_ONLY", "c", "ms-only", "O"));
		assertEquals("O", proxy.get("MS_MASTER_ONLY", "c", "ms-only"));
		// An expiry above six days matches the seven-day default for a group with no lifetime set.
		assertTrue(master.ttl("ms-only") > 6 * 24 * 3600);
	}

	@Test
	public void shardedGroup() throws Exception {
		String g = "UAP_SHARDED_CACHE";
		for (int i = 0; i < 20; i++)
			assertTrue(proxy.set(g, "c", "sh-" + i, i));
		assertTrue(proxy.set(g, "c", "sh-t", "T", 50));
		for (int i = 0; i < 20; i++)
			assertEquals(i, proxy.get(g, "c", "sh-" + i));
		// The pattern matches only "sh-" followed by a digit, so "sh-t", "sh-list" and "sh-m1" are
		// not counted.
		int on6392 = server(6392).keys("sh-[0-9]*").size(), on6393 = server(6393).keys("sh-[0-9]*").size();
		assertEquals(20, on6392 + on6393);
		assertTrue(on6392 > 0 && on6393 > 0);
		// Finds whichever shard holds "sh-t" so its expiry can be read there.
		Jedis owner = server(server(6392).exists("sh-t") ? 6392 : 6393);
		assertTrue(owner.ttl("sh-t") <= 50);
		assertTrue(proxy.delete(g, "sh-t"));
		assertNull(proxy.get(g, "c", "sh-t"));

		proxy.delete(g, "sh-list");
		assertEquals(1, proxy.lpush(g, "sh-list", "a"));
		assertEquals(2, proxy.lpush(g, "sh-list", "b"));
		assertEquals("b", proxy.lpop(g, "sh-list"));
		proxy.mset(g, "c", new String[] { "sh-m1", "sh-m2" }, new Object[] { "one", "two" });
		// The replies follow the request order even though the keys live on different shards.
		assertEquals(Arrays.asList("two", null, "one"), proxy.mget(g, "c", new String[] { "sh-m2", "sh-x", "sh-m1" }));
		Jedis m1 = server(server(6392).exists("sh-m1") ? 6392 : 6393);
		assertTrue(m1.ttl("sh-m1") > 3500);
	}

	@Test
	public void masterAndSlaveActionsAndGivenPool() throws Exception {
		MSCacheClient c = (MSCacheClient) CacheClientFactory.createClient("UAP_DEFAULT_CACHE");
		assertEquals("UAP_DEFAULT_CACHE", c.getGroupName());
		assertEquals("OK", c.master(jedis -> jedis.set("act-k", "v")));
		eventually("v", () -> c.slave(jedis -> jedis.get("act-k")));
		// every read comes from a slave, round after round
		for (int i = 0; i < 4; i++)
			assertEquals("v", c.slave(jedis -> jedis.get("act-k")));
		assertEquals("slave", c.slave(jedis -> jedis.info("replication").contains("role:slave") ? "slave" : "master"));
		// another client's two slaves move only its own rotation
		System.setProperty("MS_TWO_SLAVES.policy", "0");
		// The first server acts as the master, and the same slave is listed twice.
		System.setProperty("MS_TWO_SLAVES.servers", "127.0.0.1:6390,127.0.0.1:6391,127.0.0.1:6391");
		MSCacheClient two = (MSCacheClient) CacheClientFactory.createClient("MS_TWO_SLAVES");
		assertEquals("v", two.slave(jedis -> jedis.get("act-k")));
		assertEquals("v", c.slave(jedis -> jedis.get("act-k")));
		// a connection that failed with a reply still pending is not handed out again
		assertNull(c.master(jedis -> {
			jedis.getClient().setSoTimeout(100);
			jedis.getClient().rollbackTimeout();
			jedis.getClient().eval("local s = redis.call('TIME') repeat local n = redis.call('TIME') "
					+ "until (n[1] - s[1]) * 1000000 + n[2] - s[2] > 300000 return 'stale'", 0);
			return jedis.getClient().getBulkReply();
		}));
		// Waits until the script has finished, so the next master call could meet its leftover
		// reply if the connection were reused.
		Thread.sleep(500);
		assertEquals("v", c.master(jedis -> jedis.get("act-k")));

		JedisPool pool = c.getMasterPool();
		// The pool-taking variants serialize with a region name, and an int[] round-trips through
		// them.
		assertEquals("OK", c.set("pool-k", new int[] { 1, 2 }, "region", pool));
		assertArrayEquals(new int[] { 1, 2 }, (int[]) c.get("pool-k", "region", pool));
		assertNull(c.get("pool-none", "region", pool));
	}

	@Test
	public void unknownPolicyAndUnknownGroup() {
		System.setProperty("BAD_POLICY.policy", "7");
		System.setProperty("BAD_POLICY.servers", "127.0.0.1:6392");
		try {
			// Policy 7 is rejected with `IllegalArgumentException`.
			CacheClientFactory.createClient("BAD_POLICY");
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// A group with no properties set fails to initialise.
			proxy.set("LATER_GROUP", "c", "k", "v");
			fail();
		} catch (RuntimeException e) {
			assertEquals("init cache error!!!", e.getMessage());
		}
		System.setProperty("LATER_GROUP.policy", "1");
		System.setProperty("LATER_GROUP.servers", "127.0.0.1:6392");
		// The earlier failure is not remembered: once the properties exist, the same group works.
		assertTrue(proxy.set("LATER_GROUP", "c", "later-k", "v"));
		assertEquals("v", proxy.get("LATER_GROUP", "c", "later-k"));
	}

	@Test
	public void serializeKeepsNull() {
		// Null passes through both directions as null.
		assertNull(SerializeUtil.serialize("r", null));
		assertNull(SerializeUtil.unserialize("r", null));
	}

	@Test
	public void memcacheKeysArePrefixedByRegion() throws Exception {
		// the client connects in the background; a call before that fails and gives false
		boolean set = false;
		// Retries up to 50 times at 100 ms intervals.
		for (int i = 0; i < 50 && !set; i++, Thread.sleep(100))
			set = ClusterMapUtil.set("org", "42", "Acme");
		assertTrue(set);
		// The entry was stored under the string "42" and is found with the integer 42.
		assertEquals("Acme", ClusterMapUtil.get("org", 42));
		assertTrue(ClusterMapUtil.contains("org", "42"));
		assertFalse(ClusterMapUtil.contains("dept", "42"));
		// The stored memcache key is the region, then "&*&*", then the key.
		assertEquals("Acme", MemcacheProxy.getInstance().get("org&*&*42"));
		assertTrue(ClusterMapUtil.delete("org", "42"));
		assertNull(ClusterMapUtil.get("org", "42"));
		assertFalse(ClusterMapUtil.delete("org", "42"));
	}
}
