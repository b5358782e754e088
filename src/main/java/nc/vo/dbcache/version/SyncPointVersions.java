/*
 * Serializable marker type with no fields or methods of its own in this code.
 */
package nc.vo.dbcache.version;

import java.io.Serializable;

/**
 * 一组同步点的缓存版本
 */
public class SyncPointVersions implements Serializable {

	private static final long serialVersionUID = 1L;
}
