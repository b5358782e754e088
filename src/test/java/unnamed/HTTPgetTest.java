/*
 * Tests the HTTPget command-line downloader and its helpers PatternScanner, Parser and
 * unnamed.Test. A local HTTP server, started once per class, serves bodies from an in-memory map
 * of paths. Each HTTPget test runs the program in a child JVM whose working directory is that
 * test's temporary folder, then reads the saved files from the folder. The other tests call the
 * helpers directly and capture what they print to System.out. serve must run before any test
 * because it fills base.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class HTTPgetTest {

	static HttpServer server;
	static String base;
	/**
	 * Keys are request paths without the leading slash, and values are the bodies served as UTF-8.
	 */
	static Map<String, String> files = new HashMap<String, String>();

	/**
	 * A fresh, empty folder is created for each test, so files saved by one test never show up in
	 * another; usageAndIllegalThreadCount relies on the folder starting empty.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void serve() throws Exception {
		for (int i = 1; i <= 3; i++)
			files.put("f/" + i + ".txt", "file " + i);
		files.put("f/a.txt", "A");
		files.put("f/b.txt", "B");
		files.put("pics/x.gif", "GIF-X");
		files.put("f/y.gif", "GIF-Y");
		files.put("f/z.png", "PNG-Z");
		files.put("f/w.jpg", "JPG-W");
		files.put("f/v.gif", "GIF-V");
		// Of the three img tags on this page, only the last one names a file.
		files.put("f/page2.html", "<img src=\"\">\n<img src=\n<img src=v.gif");
		// The page mixes an absolute path served from pics/ instead of f/, an upper-case IMG SRC,
		// single quotes, and a jpg that the scan pattern leaves out.
		files.put("f/page1.html", "<html><body>\n<img src=\"/pics/x.gif\">\n<IMG SRC=\"y.gif\" alt=\"y\">\n"
				+ "<img src='z.png'>\n<img src=\"w.jpg\">\n</body></html>\n");
		// Port 0 makes the system pick a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// One leading slash is stripped, so "/f/1.txt" finds the key "f/1.txt"; the whole URI
			// is used, so a request with a query string gets a 404.
			String body = files.get(ex.getRequestURI().toString().replaceAll("^/", ""));
			byte[] b = body == null ? new byte[0] : body.getBytes("UTF-8");
			// A length of -1 sends a 404 with no body; for a 200 the exact byte count is declared,
			// for example 6 for "file 1".
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	/** Runs HTTPget's main in a child JVM working in the temporary folder, so its threads and exit are its own. */
	private String run(String... args) throws Exception {
		// The child uses this JVM's java binary and class path, so it sees the same HTTPget
		// classes as the test.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"unnamed.HTTPget"));
		cmd.addAll(Arrays.asList(args));
		File out = File.createTempFile("httpget", ".out");
		out.deleteOnExit();
		// Standard error is merged into the output file, so the returned text includes error
		// messages.
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(out).start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		// Ending the process here kills one that hung; it has no effect on a process that already
		// finished.
		p.destroyForcibly();
		assertTrue("HTTPget did not end", ended);
		// HTTPget must exit with 0 even when it only prints an error.
		assertEquals(0, p.exitValue());
		return new String(Files.readAllBytes(out.toPath()), "UTF-8");
	}

	private String saved(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8");
	}

	@Test
	public void downloadsEveryFileThePatternGenerates() throws Exception {
		// The range expands to 1, 2 and 3; each file is saved in the working directory under its
		// last path segment.
		run(base + "f/[1..3].txt", "-t", "2");
		for (int i = 1; i <= 3; i++)
			assertEquals("file " + i, saved(i + ".txt"));
	}

	@Test
	public void outputPatternNamesTheSavedFiles() throws Exception {
		// The list items a and b are paired, in order, with the names out1.txt and out2.txt from
		// the -o pattern.
		run(base + "f/[a,b].txt", "-o", "out[1..2].txt");
		assertEquals("A", saved("out1.txt"));
		assertEquals("B", saved("out2.txt"));
	}

	@Test
	public void scanDownloadsMatchingImagesOfEachPage() throws Exception {
		run(base + "f/page[1..1].html", "-s", "[*.gif,*.png]", "-t", "2");
		assertEquals("GIF-X", saved("x.gif"));
		assertEquals("GIF-Y", saved("y.gif"));
		assertEquals("PNG-Z", saved("z.png"));
		// w.jpg matches neither of the two wildcards, so it must not be downloaded.
		assertFalse(new File(tmp.getRoot(), "w.jpg").exists());
		// a source running to the end of its line, an empty one and SRC= last on a line
		run(base + "f/page[2..2].html", "-s", "*.gif");
		assertEquals("GIF-V", saved("v.gif"));
	}

	@Test
	public void usageAndIllegalThreadCount() throws Exception {
		assertTrue(run().contains("HTTPget mainpattern [-s scanpattern]"));
		assertTrue(run(base + "f/[1..3].txt", "-t", "0").contains("Error: Illegal number of threads."));
		// Neither the usage run nor the failed run may save a file.
		assertEquals(0, tmp.getRoot().list().length);
	}

	@Test
	public void patternScannerWildcards() {
		PatternScanner p = new PatternScanner("a_c*.gif");
		assertTrue(p.Check("abc.gif"));
		assertTrue(p.Check("axcfoo.gif"));
		// '_' must match exactly one character, and the match covers the whole name, which is why
		// "abc.gifx" fails.
		assertFalse(p.Check("ac.gif"));
		assertFalse(p.Check("abc.gifx"));
		// Append adds an alternative pattern, so q.png matches through "*.png".
		p.Append(new PatternScanner("*.png"));
		assertTrue(p.Check("q.png"));
		assertTrue(new PatternScanner("img*").Check("img01.gif"));
	}

	@Test
	public void parserMainPrintsEveryStringAndTheCount() throws Exception {
		String out = capture(() -> Parser.main(new String[] { "x[a,b][08..10]" }));
		// The leftmost group varies slowest, and the range keeps the width of "08", giving 08, 09,
		// 10; 2 × 3 = 6 strings.
		assertTrue(out.contains("xa08\nxa09\nxa10\nxb08\nxb09\nxb10\n6 lines generated."));
	}

	/**
	 * The timeout stops the test if the parser loops on unbalanced text.
	 */
	@Test(timeout = 10000)
	public void parserKeepsPunctuationOutsideListsAsText() throws Exception {
		// With no opening bracket, the whole argument stays a single literal line.
		assertTrue(capture(() -> Parser.main(new String[] { "h/a,b..c]" })).contains("h/a,b..c]\n1 lines generated."));
	}

	@Test
	public void testMainPadsWithZeros() throws Exception {
		// The class name is written in full because org.junit.Test is imported.
		assertEquals("55 bredde: 2\n0055 bredde: 4\n", capture(() -> unnamed.Test.main(new String[0])));
	}

	private static String capture(Runnable r) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			r.run();
		} finally {
			// System.out is restored even if r throws.
			System.setOut(old);
		}
		// Carriage returns are removed so the assertions written with "\n" also hold where the
		// line separator is "\r\n".
		return buf.toString("UTF-8").replace("\r", "");
	}
}
