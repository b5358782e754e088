/*
 * Unchecked exception for big-memory cache failures that carries only a message.
 */
package nc.vo.bmcache.exception;

/**
 * 大内存缓存异常
 */
public class BMCacheException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BMCacheException(String message) {
		super(message);
	}
}
