package uap.cache.cluster;

/**
 * A cache whose entries live in a cluster cache server and can be written with their own expiry.
 */
public interface IClustercache {

	/**
	 * Stores the value, to expire after the given seconds.
	 */
	Object set(Object key, Object value, int seconds);
}
