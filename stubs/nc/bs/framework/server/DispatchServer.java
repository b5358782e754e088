package nc.bs.framework.server;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import nc.bs.framework.common.NCLocator;

/**
 * Stand-in for the application server's service dispatch: an HTTP server on 127.0.0.1 that
 * answers the calls of a remote NCLocator (getInstance(Properties) with SERVICEDISPATCH_URL) from
 * this process's own NCLocator. This process is the other node; its settings are the Java system
 * properties the stubs read (nc.server.master, nc.server.enableRedis, nc.server.usefultime, ...).
 * Usage: DispatchServer port (0 picks a free one; the port is printed).
 */
public class DispatchServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
				args.length > 0 ? Integer.parseInt(args[0]) : 0), 0);
		server.createContext("/", DispatchServer::dispatch);
		server.start();
		System.out.println("dispatch server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private static void dispatch(HttpExchange ex) throws java.io.IOException {
		Object[] reply;
		try {
			Object[] call = (Object[]) new ObjectInputStream(ex.getRequestBody()).readObject();
			Class<?> type = Class.forName((String) call[0]);
			Object service = NCLocator.getInstance().lookup(type);
			reply = new Object[] { true,
					type.getMethod((String) call[1], (Class[]) call[2]).invoke(service, (Object[]) call[3]) };
		} catch (InvocationTargetException e) {
			reply = new Object[] { false, e.getCause() };
		} catch (Exception e) {
			reply = new Object[] { false, e };
		}
		ex.sendResponseHeaders(200, 0);
		ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody());
		out.writeObject(reply);
		out.close();
	}
}
