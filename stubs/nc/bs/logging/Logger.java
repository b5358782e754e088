package nc.bs.logging;

/**
 * Stand-in for the application server's logging facade: prints to stderr.
 */
public class Logger {

	public static void error(Object msg) {
		System.err.println("ERROR " + msg);
	}

	public static void error(Object msg, Throwable t) {
		error(msg);
		if (t != null)
			t.printStackTrace();
	}

	public static void debug(Object msg) {
		System.err.println("DEBUG " + msg);
	}
}
