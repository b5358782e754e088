package nc.bs.framework.server;

/**
 * Stand-in for the application server's cluster settings, read from Java system properties:
 * nc.server.master (false for a node that isn't the cluster's master; default true) and
 * nc.server.masterURL (the master node's dispatch URL, e.g. http://127.0.0.1:8095/).
 */
public class ServerConfiguration {

	private static final ServerConfiguration instance = new ServerConfiguration();

	public static ServerConfiguration getServerConfiguration() {
		return instance;
	}

	public boolean isMaster() {
		return !"false".equals(System.getProperty("nc.server.master"));
	}

	public String getMasterEndpointURL() {
		return System.getProperty("nc.server.masterURL");
	}
}
