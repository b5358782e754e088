package nc.bs.framework.core.conf;

/**
 * Stand-in for the application server's configuration, read from Java system properties on each
 * call: nc.server.enableRedis (true/false), nc.server.tokenBindIP (true/false),
 * nc.server.usefultime (days).
 */
public class Configuration {

	public boolean isEnableRedis() {
		return Boolean.getBoolean("nc.server.enableRedis");
	}

	public boolean isTokenBindIP() {
		return Boolean.getBoolean("nc.server.tokenBindIP");
	}

	public int getUsefulTime() {
		return Integer.getInteger("nc.server.usefultime", 0);
	}
}
