package nc.bs.framework.common;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import nc.bs.framework.component.ContextAwareComponent;
import nc.bs.framework.core.ComponentContext;
import nc.bs.framework.core.Container;
import nc.bs.framework.core.Server;

/**
 * Stand-in for the application server's service locator. lookup(interface) gives the
 * implementation registered for it in META-INF/services/&lt;interface name&gt;, one instance per
 * interface, and hands a ContextAwareComponent its context when it builds it; lookup(Server.class)
 * gives this node's server. getInstance(Properties) with SERVICEDISPATCH_URL gives a locator whose
 * services call that node over HTTP (DispatchServer answers), with Java serialization of the call
 * and its result.
 */
public class NCLocator {

	public static final String SERVICEDISPATCH_URL = "SERVICEDISPATCH_URL";

	private static final NCLocator instance = new NCLocator(null);

	private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

	private final Server server = new Server();

	private final String dispatchURL;

	private NCLocator(String dispatchURL) {
		this.dispatchURL = dispatchURL;
	}

	/**
	 * On a client whose Java system property nc.serverURL names the server's dispatch URL, the
	 * services are looked up on that server.
	 */
	public static NCLocator getInstance() {
		String url = System.getProperty("nc.serverURL");
		return url == null || RuntimeEnv.getInstance().isRunningInServer() ? instance : new NCLocator(url);
	}

	public static NCLocator getInstance(Properties props) {
		String url = props == null ? null : props.getProperty(SERVICEDISPATCH_URL);
		return url == null ? instance : new NCLocator(url);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T lookup(Class<T> type) {
		if (dispatchURL != null) {
			return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new RemoteCall(type));
		}
		if (type == Server.class) {
			return (T) server;
		}
		synchronized (services) {
			Object service = services.get(type);
			if (service == null) {
				Iterator<T> found = ServiceLoader.load(type).iterator();
				if (!found.hasNext())
					throw new IllegalStateException("no implementation registered for " + type.getName());
				service = found.next();
				if (service instanceof ContextAwareComponent) {
					((ContextAwareComponent) service).setComponentContext(new ComponentContext<Container>(
							new Container(server)));
				}
				services.put(type, service);
			}
			return (T) service;
		}
	}

	/**
	 * Sends {interface, method, parameter types, arguments} to the dispatch URL and reads back
	 * {true, result} or {false, exception}.
	 */
	private class RemoteCall implements InvocationHandler {

		private final Class<?> type;

		RemoteCall(Class<?> type) {
			this.type = type;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				return method.invoke(this, args);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(dispatchURL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
			out.writeObject(new Object[] { type.getName(), method.getName(), method.getParameterTypes(), args });
			out.close();
			ObjectInputStream in = new ObjectInputStream(conn.getInputStream());
			try {
				Object[] reply = (Object[]) in.readObject();
				if (Boolean.TRUE.equals(reply[0]))
					return reply[1];
				throw (Throwable) reply[1];
			} finally {
				in.close();
			}
		}
	}
}
