package nc.bs.framework.core;

import nc.bs.framework.core.conf.Configuration;

/**
 * Stand-in for the application server of this node; NCLocator.lookup(Server.class) gives it.
 */
public class Server {

	private final Configuration configuration = new Configuration();

	public Configuration getConfiguration() {
		return configuration;
	}
}
