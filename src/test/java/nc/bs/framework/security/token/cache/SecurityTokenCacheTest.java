/*
 * Tests SecurityTokenCache in three set-ups: a master node keeping tokens in a local map, a
 * non-master node forwarding to a master in a child JVM, and nodes with Redis enabled. All
 * behaviour is set through system properties, and the useful time is read again at each clear, as
 * oneMasterNodeInMemory shows. reset clears those properties, kills any child node and removes the
 * cache region after each test. Child nodes are DispatchServer processes whose first line of
 * output holds their URL, and remote reaches them through NCLocator.
 */
package nc.bs.framework.security.token.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.core.ComponentContext;
import nc.bs.framework.core.Container;
import nc.bs.framework.core.Server;
import nc.bs.framework.security.token.ISecurityTokenCache;
import redis.clients.jedis.Jedis;

public class SecurityTokenCacheTest {

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	Process other;

	@After
	public void reset() {
		for (String p : new String[] { "nc.server.master", "nc.server.masterURL", "nc.server.enableRedis",
				"nc.server.usefultime" })
			System.clearProperty(p);
		if (other != null)
			other.destroy();
		// the distributed region can't be counted, so the cache monitor of other tests must not see it
		nc.vo.cache.CacheManager.getInstance().getRegions().remove("security_token_cache");
	}

	/** Builds the component as the server does: constructed, then handed its context. */
	static SecurityTokenCache node() {
		SecurityTokenCache c = new SecurityTokenCache();
		// A container wrapping the located Server, handed over after construction as the server
		// does.
		c.setComponentContext(new ComponentContext<Container>(new Container(NCLocator.getInstance().lookup(Server.class))));
		return c;
	}

	static byte[] token(String s) {
		// Adding "+8-bytes" makes every test token longer than eight bytes; an eight-byte token is
		// set below but reported as absent.
		return (s + "+8-bytes").getBytes();
	}

	/** Starts the other node, a dispatch server in a child JVM, and gives its URL. */
	String startOtherNode(String... props) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(props));
		cmd.addAll(Arrays.asList("nc.bs.framework.server.DispatchServer", "0"));
		other = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(other.getInputStream())).readLine();
		return line.substring(line.indexOf("http"));
	}

	static ISecurityTokenCache remote(String url) {
		Properties p = new Properties();
		p.setProperty("SERVICEDISPATCH_URL", url);
		// A locator built on SERVICEDISPATCH_URL gives a proxy to that node's cache.
		return NCLocator.getInstance(p).lookup(ISecurityTokenCache.class);
	}

	/** Sets a token and backdates it by the given days in the node's local map. */
	@SuppressWarnings("unchecked")
	static void setAged(SecurityTokenCache c, byte[] token, double days) throws Exception {
		// Reads the node's private map from key to time set in milliseconds.
		Field f = SecurityTokenCache.class.getDeclaredField("tokenCache");
		f.setAccessible(true);
		Map<String, Long> map = (Map<String, Long>) f.get(c);
		// The keys before and after setToken are compared to find the new entry, so its key format
		// need not be known here.
		Set<String> before = new HashSet<String>(map.keySet());
		c.setToken(token);
		for (String key : map.keySet())
			if (!before.contains(key))
				map.put(key, System.currentTimeMillis() - (long) (days * DAY));
	}

	@Test
	public void oneMasterNodeInMemory() throws Exception {
		SecurityTokenCache c = node();
		c.setToken(token("a"));
		assertTrue(c.isContain(token("a")));
		c.removeToken(token("a"));
		assertFalse(c.isContain(token("a")));
		c.setToken("12345678".getBytes());
		assertFalse(c.isContain("12345678".getBytes()));

		setAged(c, token("1.5 days"), 1.5);
		setAged(c, token("6.5 days"), 6.5);
		setAged(c, token("7.5 days"), 7.5);
		System.setProperty("nc.server.usefultime", "9"); // outside 1..6: 7 days
		// With 9, the 7-day limit removes the 7.5-day token and keeps the 6.5-day one.
		c.clear();
		assertFalse(c.isContain(token("7.5 days")));
		assertTrue(c.isContain(token("6.5 days")));
		System.setProperty("nc.server.usefultime", "6");
		// With 6 days the 6.5-day token expires while the 1.5-day one stays; with 1 day, below,
		// that one goes too.
		c.clear();
		assertFalse(c.isContain(token("6.5 days")));
		assertTrue(c.isContain(token("1.5 days")));
		System.setProperty("nc.server.usefultime", "1");
		c.clear();
		assertFalse(c.isContain(token("1.5 days")));
	}

	@Test
	public void nonMasterNodePassesCallsToTheMaster() throws Exception {
		String url = startOtherNode();
		ISecurityTokenCache master = remote(url);
		// Set before node(), so the node is built as a non-master pointing at the child.
		System.setProperty("nc.server.master", "false");
		System.setProperty("nc.server.masterURL", url);
		SecurityTokenCache c = node();
		c.setToken(token("set here"));
		assertTrue(master.isContain(token("set here")));
		master.setToken(token("set on master"));
		assertTrue(c.isContain(token("set on master")));
		master.removeToken(token("set on master"));
		assertTrue(c.isContain(token("set on master"))); // kept locally after
		c.removeToken(token("set here"));
		assertFalse(master.isContain(token("set here")));
		assertFalse(c.isContain(token("set here")));
		c.clear();
	}

	static void eventually(boolean expected, java.util.concurrent.Callable<Boolean> check) throws Exception {
		// Polls up to 50 times, 100 ms apart, so about five seconds, then asserts once more so a
		// timeout fails with the last value.
		for (int i = 0; i < 50 && check.call() != expected; i++)
			Thread.sleep(100);
		assertEquals(expected, check.call());
	}

	@Test
	public void tokensInRedisWithTheUsefulTimeAsExpiry() throws Exception {
		System.setProperty("nc.server.enableRedis", "true");
		// A useful time of 2 days gives a TTL of 172,800 seconds; the check allows up to 60
		// seconds less.
		System.setProperty("nc.server.usefultime", "2");
		SecurityTokenCache c = node();
		byte[] t = { 1, -2, 3, 0, 0, 0, 0, 0, 0, 0, 0 };
		c.setToken(t);
		Jedis master = new Jedis("127.0.0.1", 6390);
		// The key is the prefix followed by the token's bytes joined by commas; the trailing zero
		// bytes do not appear in it.
		long ttl = master.ttl("security_token_cache:1,-2,3,");
		assertTrue(ttl > 2 * 86400 - 60 && ttl <= 2 * 86400);
		eventually(true, () -> c.isContain(t));
		// Redis alone answers: a token gone from Redis is gone
		master.del("security_token_cache:1,-2,3,");
		eventually(false, () -> c.isContain(t));
		c.setToken(t);
		c.removeToken(t);
		assertFalse(master.exists("security_token_cache:1,-2,3,"));

		// Redis on, but no Redis server answering: memory
		ServerSocket s = new ServerSocket(0);
		int closed = s.getLocalPort();
		s.close();
		ISecurityTokenCache node = remote(startOtherNode("-Dnc.server.enableRedis=true",
				"-DUAP_DEFAULT_CACHE.servers=127.0.0.1:" + closed));
		node.setToken(token("no redis"));
		assertTrue(node.isContain(token("no redis")));
		node.removeToken(token("no redis"));
		assertFalse(node.isContain(token("no redis")));
	}
}
