/*
 * Configuration of the big-memory store: the number of segment maps, 4 unless set, plus a
 * per-thread switch between passing objects and passing bytes.
 */
package nc.vo.bmcache.config;

import java.io.Serializable;

/**
 * 大内存缓存存储的配置
 */
public class BmCacheConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 当前线程存取时键值是否需要由存储自己序列化：true（默认）传入对象，false传入的已是字节数组
	 */
	public static final ThreadLocal<Boolean> needTrans = ThreadLocal.withInitial(() -> Boolean.TRUE);

	/**
	 * 存储分成的段（Map）数
	 */
	private int segments = 4;

	public int getSegments() {
		return segments;
	}

	public void setSegments(int segments) {
		this.segments = segments;
	}
}
