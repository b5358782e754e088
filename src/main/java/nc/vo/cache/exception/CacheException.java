/*
 * Unchecked, so the throws clauses on ICache do not force callers to catch it. BaseCache wraps
 * runtime failures of its map in it, and CacheManager throws it for an unknown cache type.
 */
package nc.vo.cache.exception;

/**
 * 缓存操作异常
 */
public class CacheException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CacheException() {
		super();
	}

	public CacheException(String message) {
		super(message);
	}

	public CacheException(Throwable cause) {
		super(cause);
	}
}
