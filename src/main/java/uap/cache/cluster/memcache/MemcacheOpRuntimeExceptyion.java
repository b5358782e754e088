/*
 * Unchecked wrapper of a cause; the proxy throws it when building the client fails.
 */
package uap.cache.cluster.memcache;

public class MemcacheOpRuntimeExceptyion extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public MemcacheOpRuntimeExceptyion(String msg, Exception e) {
		super(msg, e);
	}
}
