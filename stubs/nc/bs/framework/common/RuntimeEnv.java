package nc.bs.framework.common;

/**
 * Stand-in for the application server's runtime environment, read from Java system properties:
 * nc.runInServer (true in the server process) and nc.home (the server's home folder).
 */
public class RuntimeEnv {

	private static final RuntimeEnv instance = new RuntimeEnv();

	public static RuntimeEnv getInstance() {
		return instance;
	}

	public boolean isRunningInServer() {
		return Boolean.getBoolean("nc.runInServer");
	}

	public String getNCHome() {
		return System.getProperty("nc.home");
	}
}
