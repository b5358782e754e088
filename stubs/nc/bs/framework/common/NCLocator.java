package nc.bs.framework.common;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the application server's service locator. lookup(interface) gives the
 * implementation registered for it in META-INF/services/&lt;interface name&gt;, one instance per
 * interface.
 */
public class NCLocator {

	private static final NCLocator instance = new NCLocator();

	private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

	public static NCLocator getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public <T> T lookup(Class<T> type) {
		synchronized (services) {
			Object service = services.get(type);
			if (service == null) {
				Iterator<T> found = ServiceLoader.load(type).iterator();
				if (!found.hasNext())
					throw new IllegalStateException("no implementation registered for " + type.getName());
				service = found.next();
				services.put(type, service);
			}
			return (T) service;
		}
	}
}
