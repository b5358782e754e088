/*
 * Tests the cache manager's region types, idle expiry, per-region monitoring and object sizing.
 * Each region is built and registered through the `CacheManager` singleton by the `region` helper,
 * so region names must be unique across tests. The monitor tests start and stop the `CacheMonitor`
 * singleton and read its rows by region name. These tests check period and total hit counts,
 * snapshots written to files, and what happens to counts across a stop and restart.
 */
package nc.vo.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.bs.framework.mx.thread.Result;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;
import nc.vo.cache.monitor.CacheMonitor;
import nc.vo.cache.monitor.CacheMonitorManager;
import nc.vo.cache.monitor.ObjectSizeUtil;

public class CacheManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Registers a new region with the given type, capacity and flush interval, and returns it.
	 */
	static ICache region(String name, int type, int size, long flushInterval) {
		CacheConfig c = new CacheConfig();
		c.setRegionName(name);
		c.setCacheType(type);
		c.setSize(size);
		c.setFlushInterval(flushInterval);
		return CacheManager.getInstance().getCache(c);
	}

	@Test
	public void regionsOfEachTypeAndEviction() {
		// All three regions have capacity 2.
		ICache fifo = region("t-fifo", 1, 2, 0), lru = region("t-lru", 2, 2, 0), jvm = region("t-jvm", 3, 2, 0);
		assertSame(fifo, CacheManager.getInstance().getCache("t-fifo"));
		assertTrue(CacheManager.getInstance().getRegions().containsAll(Arrays.asList("t-fifo", "t-lru", "t-jvm")));
		for (ICache c : new ICache[] { fifo, lru, jvm }) {
			c.put("a", 1);
			c.put("b", 2);
			// Reading "a" before "c" is added makes "a" the most recently used entry.
			assertEquals(1, c.get("a"));
			c.put("c", 3);
		}
		// On the third put, the type 1 region drops "a" (the oldest insert) and the type 2 region
		// drops "b" (the least recently used), while the type 3 region keeps all three entries.
		assertEquals(new HashSet<Object>(Arrays.asList("b", "c")), fifo.getKeys());
		assertEquals(new HashSet<Object>(Arrays.asList("a", "c")), lru.getKeys());
		assertEquals(3, jvm.getSize());
		assertEquals(2, jvm.remove("b"));
		Map<String, Integer> more = new HashMap<String, Integer>();
		more.put("d", 4);
		// A null key is accepted by the type 3 region and read back.
		more.put(null, 0);
		jvm.putAll(more);
		assertEquals(0, jvm.get(null));
		assertEquals(new HashSet<Object>(Arrays.asList(1, 3, 4, 0)), new HashSet<Object>(jvm.values()));
		Map<Object, Object> view = jvm.toMap();
		assertEquals(4, view.size());
		assertEquals(4, view.get("d"));
		jvm.flush();
		assertEquals(0, jvm.getSize());
		try {
			// Type 9 is rejected, and no region is registered under its name.
			region("t-bad", 9, 2, 0);
			fail();
		} catch (CacheException e) {
			assertFalse(CacheManager.getInstance().getRegions().contains("t-bad"));
		}
	}

	@Test
	public void regionUnusedForItsFlushIntervalIsEmptied() throws Exception {
		// The flush interval is 400 ms. The reads at 250 ms and 500 ms still find the entry, so
		// each use restarts the idle time. The final 600 ms idle stretch exceeds 400 ms and
		// empties the region.
		ICache c = region("t-expire", 3, 10, 400);
		c.put("a", 1);
		Thread.sleep(250);
		assertEquals(1, c.get("a"));
		Thread.sleep(250);
		assertEquals(1, c.get("a"));
		Thread.sleep(600);
		assertNull(c.get("a"));
		assertEquals(0, c.getSize());
	}

	/**
	 * Returns null when no row carries that region name.
	 */
	static Result row(Result[] rows, String region) {
		for (Result r : rows)
			if (region.equals(r.getAttributeValue("region name")))
				return r;
		return null;
	}

	@Test
	public void monitorCountsHitsMissesAndFlushes() throws Exception {
		CacheMonitor monitor = CacheMonitor.getInstance();
		// Before `startMonitor` there is no data at all.
		assertNull(monitor.getMonitorData());
		// This region exists before monitoring starts and still gets a row.
		ICache before = region("m-before", 1, 10, 0);
		before.put("k", "abc");
		monitor.startMonitor();
		try {
			ICache after = region("m-after", 2, 10, 0);
			// a region created while the rows are being read leaves the reading intact
			CacheMonitorManager other = new CacheMonitorManager();
			other.startMonitor();
			try {
				Iterator<ICache> rows = other.getCacheStatses().keySet().iterator();
				rows.next();
				// The iteration below must finish without a `ConcurrentModificationException` even
				// though a region is added part-way through.
				region("m-during", 1, 10, 0);
				while (rows.hasNext())
					rows.next();
			} finally {
				other.stopMonitor();
			}
			before.get("k");
			before.get("k");
			before.get("x");
			after.get("x");
			Result r = row(monitor.getMonitorData(), "m-before");
			assertEquals("FIFO", r.getAttributeValue("cache type"));
			assertEquals(2, r.getAttributeValue("hit count"));
			assertEquals(1, r.getAttributeValue("miss count"));
			// 2 hits out of 3 lookups gives a hit rate of 2/3.
			assertEquals(2 / 3d, (Double) r.getAttributeValue("hit rate"), 1e-9);
			assertEquals(1, r.getAttributeValue("cache number"));
			assertEquals("LRU", row(monitor.getMonitorData(), "m-after").getAttributeValue("cache type"));
			assertEquals(1, row(monitor.getMonitorData(), "m-after").getAttributeValue("miss count"));
			// the size ObjectSizeUtil measures: "abc" is 30 bytes, rounded up to 32
			assertEquals(32 / 1024d, row(monitor.compCacheSize(), "m-before").getAttributeValue("cache size"));

			// The snapshot file is written under the directory named by "nc.server.location" and
			// holds the region's entries as a serialized `Map`.
			System.setProperty("nc.server.location", tmp.getRoot().getPath());
			String file = (String) monitor.genSnapshot("m-before", null);
			assertTrue(file.startsWith(tmp.getRoot().getPath()));
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			assertEquals("abc", ((Map<?, ?>) in.readObject()).get("k"));
			in.close();
			// the snapshot read no entry as a hit
			assertEquals(2, row(monitor.getMonitorData(), "m-before").getAttributeValue("hit count"));

			// a flush restarts the period's counts; the totals go on
			before.flush();
			before.get("k");
			r = row(monitor.getMonitorData(), "m-before");
			assertEquals(0, r.getAttributeValue("hit count"));
			// After the flush, "k" is gone, so the read is a miss. The totals are 2 hits and 2
			// misses ("x" earlier and "k" now).
			assertEquals(1, r.getAttributeValue("miss count"));
			assertEquals(2, r.getAttributeValue("total hit count"));
			assertEquals(2, r.getAttributeValue("total miss count"));
			assertEquals(1, r.getAttributeValue("flush count"));
		} finally {
			monitor.stopMonitor();
		}
		// Stopping the monitor discards its data.
		assertNull(monitor.getMonitorData());
		monitor.startMonitor();
		try {
			before.get("k");
			region("m-later", 3, 10, 0).get("y");
			// After a restart, counting begins again from zero, so each region shows only the one
			// miss made since.
			assertEquals(1, row(monitor.getMonitorData(), "m-before").getAttributeValue("miss count"));
			assertEquals(1, row(monitor.getMonitorData(), "m-later").getAttributeValue("miss count"));
		} finally {
			monitor.stopMonitor();
		}
	}

	/**
	 * Two nodes pointing at each other check that the size walk counts each object once.
	 */
	static class Node {
		Node next;
		int value;
	}

	@Test
	public void objectSizeRoundsToEightBytesAndStopsAtCycles() {
		ObjectSizeUtil util = new ObjectSizeUtil();
		assertEquals(32 / 1024d, util.calcObjectSize("abc"), 0);
		Node a = new Node(), b = new Node();
		a.next = b;
		b.next = a;
		// each node: 12 header + 4 int; b's reference back to a counts nothing more
		assertEquals(32 / 1024d, util.calcObjectSize(a), 0);
		assertEquals(40 / 1024d, util.calcObjectSize(Arrays.asList("abc", null)), 0);
		// 12 header + 1000 bytes of its array, rounded up to 1016
		assertEquals(1016 / 1024d, util.calcObjectSize(new Buffer()), 0);
	}

	static class Buffer {
		byte[] data = new byte[1000];
	}
}
