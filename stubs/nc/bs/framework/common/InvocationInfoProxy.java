package nc.bs.framework.common;

/**
 * Stand-in for the application server's invocation information: the calling user's code, here
 * the Java system property nc.user.code.
 */
public class InvocationInfoProxy {

	private static final InvocationInfoProxy instance = new InvocationInfoProxy();

	public static InvocationInfoProxy getInstance() {
		return instance;
	}

	public String getUserCode() {
		return System.getProperty("nc.user.code");
	}
}
