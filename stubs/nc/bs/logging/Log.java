package nc.bs.logging;

/**
 * Stand-in for the application server's named log: prints to stderr.
 */
public class Log {

	private final String name;

	private Log(String name) {
		this.name = name;
	}

	public static Log getInstance(String name) {
		return new Log(name);
	}

	public void error(Object msg) {
		Logger.error("[" + name + "] " + msg);
	}

	public void error(Object msg, Throwable t) {
		Logger.error("[" + name + "] " + msg, t);
	}
}
