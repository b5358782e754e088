/*
 * Checks how cache configuration is stored and merged. ConfigUtils saves and loads single
 * CacheGroup XML files, and VOCacheConfigLoader merges every group file found under a home's
 * server and client store paths. A temporary folder serves as the home. serverHome writes the
 * fixtures and sets nc.runInServer and nc.home before the first getInstance, and all the tests
 * then share that instance. clientAsksTheServer switches to client mode and reads the client
 * groups from a dispatch server running in a child JVM.
 */
package nc.bs.cache.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VOCacheConfigLoaderTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static File home;

	/**
	 * Saves a group of the given number of empty caches at a path under home, creating any missing
	 * folders, and returns the file.
	 */
	static File write(String path, int caches) {
		File f = new File(home, path);
		f.getParentFile().mkdirs();
		CacheGroup g = new CacheGroup();
		for (int i = 0; i < caches; i++)
			g.addCache(new Cache());
		ConfigUtils.saveDynamicConfig(g, f);
		return f;
	}

	/** The server's home: two groups under server/ (one in a subfolder), two under client/, and files that don't count. */
	@BeforeClass
	public static void serverHome() throws Exception {
		home = tmp.newFolder("nchome");
		write(VOCacheConfigLoader.ServerStorePath + "/a.xml", 2);
		write(VOCacheConfigLoader.ServerStorePath + "/sub/b.xml", 1);
		Files.write(new File(home, VOCacheConfigLoader.ServerStorePath + "/broken.xml").toPath(), "<cacheGroup".getBytes());
		// This file holds 5 caches, yet the server count below is 3, so neither it nor broken.xml
		// is merged.
		write(VOCacheConfigLoader.ServerStorePath + "/notes.txt", 5);
		write(VOCacheConfigLoader.ClientStorePath + "/c.xml", 3);
		write(VOCacheConfigLoader.ClientStorePath + "/deep/er/d.xml", 1);
		System.setProperty("nc.runInServer", "true");
		System.setProperty("nc.home", home.getPath());
		// Loads once, while the server properties are set; the tests below reuse this instance.
		VOCacheConfigLoader.getInstance();
	}

	@AfterClass
	public static void reset() {
		System.clearProperty("nc.runInServer");
		System.clearProperty("nc.home");
		System.clearProperty("nc.serverURL");
	}

	@Test
	public void savesAndLoadsAGroup() throws Exception {
		File f = write("group.xml", 2);
		// The saved file declares gb2312 encoding; reading it as ISO-8859-1 is enough to find that
		// ASCII declaration.
		assertTrue(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("encoding=\"gb2312\""));
		assertEquals(2, ConfigUtils.loadCacheGroup(f).getCacheList().size());
		// A missing file, a foreign root element and a single cache root each load as null rather
		// than throwing.
		assertNull(ConfigUtils.loadCacheGroup(new File(home, "none.xml")));
		File other = new File(home, "other.xml");
		Files.write(other.toPath(), "<other/>".getBytes());
		assertNull(ConfigUtils.loadCacheGroup(other));
		Files.write(other.toPath(), "<cache xmlns=\"http://www.vendor.example/NC/cache/cacheconfig\"/>".getBytes());
		assertNull(ConfigUtils.loadCacheGroup(other));
	}

	@Test
	public void serverMergesEveryGroupFile() {
		// 2 from a.xml plus 1 from sub/b.xml: the folder is searched recursively.
		assertEquals(3, VOCacheConfigLoader.getInstance().getServerCacheGroup().getCacheList().size());
		// 3 from c.xml plus 1 from deep/er/d.xml.
		assertEquals(4, VOCacheConfigLoader.getInstance().getClintCacheGroup().getCacheList().size());
	}

	@Test
	public void clientAsksTheServer() throws Exception {
		Process server = new ProcessBuilder(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dnc.runInServer=true", "-Dnc.home=" + home.getPath(),
				"nc.bs.framework.server.DispatchServer", "0")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try {
			// Blocks until the child prints its first line, which contains its URL.
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			write(VOCacheConfigLoader.ClientStorePath + "/late.xml", 7); // after this process loaded, before the server did
			System.setProperty("nc.runInServer", "false");
			System.setProperty("nc.serverURL", line.substring(line.indexOf("http")));
			// 4 earlier client caches plus the 7 in late.xml make 11, which only the server's
			// fresh load can supply.
			assertEquals(11, VOCacheConfigLoader.getInstance().getClintCacheGroup().getCacheList().size());
		} finally {
			// Puts server mode back for the other tests sharing this class's properties, then
			// kills the child.
			System.setProperty("nc.runInServer", "true");
			System.clearProperty("nc.serverURL");
			server.destroy();
		}
	}
}
