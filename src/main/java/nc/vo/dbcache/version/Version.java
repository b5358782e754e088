/*
 * Serializable type with no fields or methods of its own in this code.
 */
package nc.vo.dbcache.version;

import java.io.Serializable;

/**
 * 同步点的缓存版本
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;
}
