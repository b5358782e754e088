/*
 * Tests big-memory cache regions as the cache manager builds them, together with the byte-array
 * service that reaches those regions by name and the segmented map that stores their entries.
 * Regions come from the `CacheManager` singleton, so a region created in one test stays registered
 * for the later ones. The service switches a thread-local translation flag in `BmCacheConfig`, and
 * `storeRules` clears and then restores that flag itself. Monitor tests start the `CacheMonitor`
 * singleton and always stop it in a finally block, because its rows exist only while it runs.
 */
package nc.vo.bmcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import nc.bs.framework.common.NCLocator;
import nc.bs.framework.mx.thread.Result;
import nc.intf.bmcache.IBmcacheService;
import nc.vo.bmcache.config.BmCacheConfig;
import nc.vo.bmcache.exception.BMCacheException;
import nc.vo.bmcache.translation.TypeTranslationFactory;
import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;
import nc.vo.cache.monitor.CacheEvent;
import nc.vo.cache.monitor.CacheListener;
import nc.vo.cache.monitor.CacheMonitor;

public class BigMemCacheTest {

	/**
	 * One encoder is shared by every test, so bytes made here match the form the service and map
	 * store.
	 */
	static final TypeTranslationFactory trans = new TypeTranslationFactory();

	/**
	 * Every region here gets cache type 6, which `createBmcache` accepts. Only memFileCacheType
	 * differs between regions, and it decides whether a front region is built and what type it
	 * has.
	 */
	static CacheConfig config(String name, int memFileCacheType) {
		CacheConfig c = new CacheConfig();
		c.setRegionName(name);
		c.setCacheType(6);
		c.setMemFileCacheType(memFileCacheType);
		return c;
	}

	static byte[] bytes(java.io.Serializable o) throws IOException {
		// `array()` works only because `encode` returns a buffer whose backing array holds exactly
		// the encoded bytes, as `storeRules` asserts.
		return trans.encode(o).array();
	}

	@Test
	public void bigMemRegionWithItsFrontRegion() throws Exception {
		CacheManager cm = CacheManager.getInstance();
		BigMemCache c = (BigMemCache) cm.getCache(config("bm-lru", 2));
		// With memFileCacheType 2, a front region named after the main region plus "_BigMem" is
		// registered, and its type is 2.
		assertEquals(2, cm.getCache("bm-lru_BigMem").getCacheConfig().getCacheType());
		assertNull(c.put("a", "A"));
		assertEquals("A", c.put("a", "A2"));
		c.putNoReturn("b", new ArrayList<String>(Arrays.asList("x")));
		// A null key is accepted and reported among the keys as "___NULL___".
		c.putNoReturn(null, "N");
		assertEquals("A2", c.get("a"));
		assertEquals(Arrays.asList("x"), c.get("b"));
		assertEquals("N", c.get(null));
		assertEquals(new HashSet<Object>(Arrays.asList("a", "b", "___NULL___")), c.getKeys());
		assertTrue(c.values().contains("N"));
		assertEquals("A2", c.remove("a"));
		assertTrue(c.removeNoReturn("b"));
		// The second removal finds nothing, so it returns false.
		assertFalse(c.removeNoReturn("b"));
		assertNull(c.get("b"));
		// A flush empties both the main region and its front region.
		c.flush();
		assertEquals(0, c.getSize());
		assertEquals(0, cm.getCache("bm-lru_BigMem").getSize());

		// memFileCacheType 3 and the combined config build no front region, while memFileCacheType
		// 0 builds one of type 3.
		cm.getCache(config("bm-none", 3));
		assertNull(cm.getCache("bm-none_BigMem"));
		CacheConfig combined = config("bm-comb", 1);
		combined.setCacheCombinedType(6);
		cm.getCache(combined);
		assertNull(cm.getCache("bm-comb_BigMem"));
		cm.getCache(config("bm-jvm", 0));
		assertEquals(3, cm.getCache("bm-jvm_BigMem").getCacheConfig().getCacheType());

		CacheConfig expiring = config("bm-expire", 3);
		expiring.setFlushInterval(100);
		ICache e = cm.getCache(expiring);
		e.put("k", "v");
		// The 250 ms sleep is longer than the 100 ms flush interval, so the entry is gone when
		// read.
		Thread.sleep(250);
		assertNull(e.get("k"));
	}

	@Test
	public void serviceThroughTheLocator() throws Exception {
		IBmcacheService s = NCLocator.getInstance().lookup(IBmcacheService.class);
		assertTrue(s == NCLocator.getInstance().lookup(IBmcacheService.class));
		s.createBmcache(config("svc", 3));
		// `put` returns the previous value in encoded form, and null when the key was new.
		assertNull(s.put("svc", bytes("k"), bytes("v")));
		assertArrayEquals(bytes("v"), s.put("svc", bytes("k"), bytes("v2")));
		s.putNoReturn("svc", bytes("k2"), bytes(42));
		assertArrayEquals(bytes("v2"), s.get("svc", bytes("k")));
		assertTrue(s.containsKey("svc", bytes("k2")));
		assertTrue(s.containsValue("svc", bytes(42)));
		assertFalse(s.containsValue("svc", bytes(43)));
		assertEquals(2, s.size("svc"));
		assertEquals(2, s.keySet("svc").length);
		assertTrue(s.values("svc")[0] instanceof byte[]);
		// The serial variants take plain objects and decode what is stored, so the value stored as
		// bytes(42) comes back as 42.
		assertEquals(42, s.getWithSerial("svc", "k2"));
		assertEquals("v2", s.putWithSerial("svc", "k", "v3"));
		s.putWithSerialNoReturn("svc", "k3", "v4");
		assertArrayEquals(bytes("v4"), s.remove("svc", bytes("k3")));
		assertTrue(s.removeNoReturn("svc", bytes("k2")));
		// `HashMap` compares byte[] keys by identity, which is harmless here because the map has a
		// single entry.
		Map<byte[], byte[]> m = new HashMap<byte[], byte[]>();
		m.put(bytes("p"), bytes("q"));
		s.putAll("svc", m);
		assertEquals("q", s.getWithSerial("svc", "p"));

		final List<Integer> events = new ArrayList<Integer>();
		CacheListener l = new CacheListener() {
			public void fireCacheEvent(CacheEvent e) {
				events.add(e.getEventType());
			}
		};
		s.registCacheListener("svc", l);
		s.get("svc", bytes("k"));
		s.get("svc", bytes("nope"));
		s.flush("svc");
		s.unregistCacheListener("svc", l);
		s.get("svc", bytes("k"));
		// The hit, the miss and the flush give event types 2, 3 and 4. The get after unregistering
		// adds nothing.
		assertEquals(Arrays.asList(2, 3, 4), events);
		assertTrue(s.isEmpty("svc"));

		CacheConfig lru = new CacheConfig();
		lru.setRegionName("svc-lru");
		lru.setCacheType(2);
		CacheManager.getInstance().getCache(lru);
		// "svc-lru" is a registered region but not a big-memory one, so the service refuses it.
		try {
			s.size("svc-lru");
			fail();
		} catch (CacheException e) {
			assertTrue(e.getMessage().startsWith("no such Bmcache for region"));
		}
		// a refused call leaves this thread's translation on
		for (String region : Arrays.asList("svc-lru", "no-such-region"))
			try {
				s.get(region, bytes("k"));
				fail();
			} catch (CacheException e) {
				assertTrue(BmCacheConfig.needTrans.get());
			}
		try {
			// `createBmcache` rejects a config whose type is not the big-memory one.
			s.createBmcache(lru);
			fail();
		} catch (CacheException e) {
			assertTrue(e.getMessage().startsWith("cache type must be BigMem"));
		}
	}

	@Test
	public void remoteRegionThroughTheService() throws Exception {
		CacheConfig c = config("remote", 3);
		c.setRemote(true);
		// A remote config yields a `RemoteBigMemCache` backed by a local region named with
		// "_REMOTE".
		RemoteBigMemCache r = (RemoteBigMemCache) CacheManager.getInstance().getCache(c);
		ICache local = CacheManager.getInstance().getCache("remote_REMOTE");
		assertNull(r.put("a", 1));
		assertEquals(1, r.put("a", 2));
		r.putNoReturn("b", "B");
		Map<String, String> m = new HashMap<String, String>();
		m.put("c", "C");
		r.putAll(m);
		assertEquals(2, r.get("a"));
		assertEquals(3, r.getSize());
		assertEquals(new HashSet<Object>(Arrays.asList("a", "b", "c")), new HashSet<Object>(Arrays.asList(r.keys())));
		assertTrue(Arrays.asList(r.getValues()).contains("C"));
		assertTrue(r.toMap().containsKey("b"));
		assertTrue(r.toMap().containsValue("C"));
		assertFalse(r.toMap().containsValue("Z"));
		// Both handles see the same entries, whichever one wrote them.
		assertEquals("B", local.get("b"));
		local.put("d", "D");
		assertEquals("D", r.get("d"));
		assertEquals("B", r.remove("b"));
		assertTrue(r.removeNoReturn("c"));
		// After "b" and "c" are removed, only "a" and "d" remain in the local region.
		assertEquals(new HashSet<Object>(Arrays.asList("a", "d")), local.getKeys());
		r.flush();
		assertEquals(0, local.getSize());
		// the monitor's compCacheSize can't measure a remote region (values() is unsupported), nor
		// its local region, which shares the remote region's config and so its name
		CacheManager.getInstance().getRegions().removeAll(Arrays.asList("remote", "remote_REMOTE"));
	}

	@Test
	public void monitorShowsBigMemRegions() {
		CacheMonitor monitor = CacheMonitor.getInstance();
		// The monitor reports rows only between `startMonitor` and `stopMonitor`.
		monitor.startMonitor();
		try {
			CacheManager.getInstance().getCache(config("bm-watched", 3)).get("x");
			for (Result row : monitor.getMonitorData())
				if ("bm-watched".equals(row.getAttributeValue("region name"))) {
					assertEquals("Memcache_BIG_MEM", row.getAttributeValue("cache type"));
					// The single get of "x" on an empty region counts as one miss.
					assertEquals(1, row.getAttributeValue("miss count"));
					return;
				}
			fail("no row");
		} finally {
			monitor.stopMonitor();
		}
	}

	@Test
	public void storeRules() throws Exception {
		// serialization: array() is exactly the bytes; bad bytes give IOException
		ByteBuffer b = trans.encode("abc");
		assertEquals(b.array().length, b.remaining());
		assertEquals("abc", trans.decode(b));
		try {
			trans.decode(ByteBuffer.wrap(new byte[] { 1, 2, 3 }));
			fail();
		} catch (IOException e) {
		}

		// needTrans both ways name the same entries
		BmCacheConfig bc = new BmCacheConfig();
		// Three segments spread the twenty integer keys across more than one segment.
		bc.setSegments(3);
		nc.vo.bmcache.map.MultiBigMemMap map = new nc.vo.bmcache.map.MultiBigMemMapFactory().newInstance(bc);
		for (int i = 0; i < 20; i++)
			map.put(i, "v" + i);
		map.put("obj", "O");
		// With translation off, the map takes and returns raw encoded bytes, so the entry stored
		// as "obj" is found by its encoded key.
		BmCacheConfig.needTrans.set(false);
		try {
			assertArrayEquals(bytes("O"), (byte[]) map.get(bytes("obj")));
			map.put(bytes("raw"), bytes("R"));
			// 20 integer keys plus "obj" plus "raw" make 22.
			assertEquals(22, map.size());
		} finally {
			// The flag is per thread, so it is restored in the finally block; otherwise later
			// calls on this thread would skip translation.
			BmCacheConfig.needTrans.set(true);
		}
		// `containsKey` returns the stored value ("R") rather than a boolean, and null when the
		// key is absent.
		assertEquals("R", map.containsKey("raw"));
		assertNull(map.containsKey("none"));
		assertEquals(22, map.keySet().size());
		map.clear();
		assertEquals(0, map.size());
		// A null config still builds a map.
		assertNotNull(new nc.vo.bmcache.map.MultiBigMemMapFactory().newInstance(null));
	}

	@Test
	public void storeThatCannotBeBuiltLeavesNoRegionNorMonitorRow() {
		CacheMonitor monitor = CacheMonitor.getInstance();
		monitor.startMonitor();
		try {
			CacheConfig c = config("bm-bad", 1);
			BmCacheConfig zero = new BmCacheConfig();
			// Zero segments makes building the store throw `BMCacheException`.
			zero.setSegments(0);
			c.setBmCacheConfig(zero);
			try {
				CacheManager.getInstance().getCache(c);
				fail();
			} catch (BMCacheException e) {
			}
			// The failed build leaves neither the main region nor its front region registered.
			assertNull(CacheManager.getInstance().getCache("bm-bad_BigMem"));
			assertNull(CacheManager.getInstance().getCache("bm-bad"));
			Result[] rows = monitor.compCacheSize();
			// `compCacheSize` may return null, so the loop checks for that before reading rows.
			for (int i = 0; rows != null && i < rows.length; i++)
				assertFalse("bm-bad_BigMem".equals(rows[i].getAttributeValue("region name")));
		} finally {
			monitor.stopMonitor();
		}
	}
}
