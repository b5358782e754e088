/*
 * Checked exception that wraps the cause of a failed memcached call.
 */
package uap.cache.cluster.memcache;

public class MemcacheOpExceptyion extends Exception {

	private static final long serialVersionUID = 1L;

	public MemcacheOpExceptyion(String msg, Exception e) {
		super(msg, e);
	}
}
