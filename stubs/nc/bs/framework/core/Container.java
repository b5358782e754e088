package nc.bs.framework.core;

/**
 * Stand-in for the application server's component container.
 */
public class Container {

	private final Server server;

	public Container(Server server) {
		this.server = server;
	}

	public Server getServer() {
		return server;
	}
}
