/*
 * Exposes cache statistics to the monitoring service through a single shared instance.
 * startMonitor and stopMonitor switch a CacheMonitorManager on and off; while it runs, it attaches
 * a statistics listener to each cache. The two data methods turn the manager's per-cache
 * statistics into one Result row per cache. Both return null before startMonitor has run or when
 * no cache is watched. getMonitorData is the cheap form and reports a cache size of 0, while
 * compCacheSize also walks each cache's contents by reflection to estimate its memory. genSnapshot
 * does not depend on the start flag and writes one cache's entries to a file with Java
 * serialization.
 */
package nc.vo.cache.monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import nc.bs.framework.mx.IMonitorService;
import nc.bs.framework.mx.thread.Result;
import nc.bs.logging.Logger;
import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;

/**
 * 缓存监控器
 */
@SuppressWarnings("restriction")
public class CacheMonitor implements IMonitorService {

	/**
	 * Lazily created singleton; volatile so the double-checked lock in getInstance never hands
	 * another thread a partly constructed instance.
	 */
	private static volatile CacheMonitor m_inst = null;

	/**
	 * Display names indexed by cache type code minus one, so type 1 maps to FIFO and type 7 to
	 * BestFit_BIG_MEM; a type code outside 1 to 7 makes the row builders throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static transient String[] CACHETYPE = { "FIFO", "LRU", "JVM Memory", "FIFE Cache", "dynamic FIFE Cache",
			"Memcache_BIG_MEM", "BestFit_BIG_MEM" };

	/**
	 * Created once in the constructor and kept for the instance's whole life; starting and
	 * stopping reuse it rather than replacing it.
	 */
	private CacheMonitorManager cmm = null;

	/**
	 * 是否启动监控
	 */
	private boolean isStart = false;

	public static CacheMonitor getInstance() {
		if (m_inst == null) {
			synchronized (CacheMonitor.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// each creating an instance.
				if (m_inst == null) {
					m_inst = new CacheMonitor();
				}
			}
		}
		return m_inst;
	}

	/**
	 * Prevent construction.
	 */
	private CacheMonitor() {
		cmm = new CacheMonitorManager();
	}

	/**
	 * 开始监控
	 */
	public synchronized void startMonitor() {
		// Repeated starts are ignored, so the manager never attaches a second set of listeners to
		// the same caches.
		if (isStart) {
			return;
		}
		cmm.startMonitor();
		isStart = true;
	}

	/**
	 * 停止监控
	 */
	public synchronized void stopMonitor() {
		// Stopping when not started does nothing, so the manager is not asked to detach listeners
		// it never attached.
		if (!isStart) {
			return;
		}
		cmm.stopMonitor();
		isStart = false;
	}

	/**
	 * 返回监控数据
	 */
	@Override
	public Result[] getMonitorData() {
		if (!isStart) {
			return null;
		}
		// The manager hands back a copy, so caches added or removed meanwhile cannot change the
		// loop below, and the array length taken from map.size() matches the number of entries
		// walked.
		Map<ICache, CacheStats> map = cmm.getCacheStatses();

		if (map == null || (map.size() == 0)) {
			return null;
		}
		Result[] results = new Result[map.size()];

		Result result = null;

		int i = 0;

		for (Map.Entry<ICache, CacheStats> entry : map.entrySet()) {
			ICache cacheitem = entry.getKey();
			CacheStats cacheStats = entry.getValue();
			result = new Result();
			result.setAttributeValue("region name", cacheitem.getCacheConfig().getRegionName());
			result.setAttributeValue("cache type", CACHETYPE[cacheitem.getCacheConfig().getCacheType() - 1]);
			result.setAttributeValue("flush interval", cacheitem.getCacheConfig().getFlushInterval());
			result.setAttributeValue("MemoryCache level", cacheitem.getCacheConfig().getMLevel());
			result.setAttributeValue("max capacity", cacheitem.getCacheConfig().getSize());
			result.setAttributeValue("hit rate", cacheStats.getHitProb());
			result.setAttributeValue("total hit rate", cacheStats.getTotalHitProb());
			result.setAttributeValue("hit count", cacheStats.getHitCount());
			result.setAttributeValue("miss count", cacheStats.getMissCount());
			result.setAttributeValue("total hit count", cacheStats.getTotalHitCount());
			result.setAttributeValue("total miss count", cacheStats.getTotalMissCount());
			result.setAttributeValue("flush count", cacheStats.getFlushCount());
			result.setAttributeValue("cache number", cacheStats.getSize());
			// Memory is not measured here; compCacheSize is the variant that fills this attribute.
			result.setAttributeValue("cache size", 0);

			results[i++] = result;
		}

		return results;
	}

	/**
	 * 获得监控数据，并计算各缓存占用的内存
	 */
	public Result[] compCacheSize() {

		if (!isStart) {
			return null;
		}

		Map<ICache, CacheStats> map = cmm.getCacheStatses();

		if (map == null || (map.size() == 0)) {
			return null;
		}

		Result[] results = new Result[map.size()];

		Result result = null;

		int i = 0;

		for (Map.Entry<ICache, CacheStats> entry : map.entrySet()) {
			ICache cacheitem = entry.getKey();
			CacheStats cacheStats = entry.getValue();
			result = new Result();
			result.setAttributeValue("region name", cacheitem.getCacheConfig().getRegionName());
			result.setAttributeValue("cache type", CACHETYPE[cacheitem.getCacheConfig().getCacheType() - 1]);
			result.setAttributeValue("flush interval", cacheitem.getCacheConfig().getFlushInterval());
			result.setAttributeValue("MemoryCache level", cacheitem.getCacheConfig().getMLevel());
			result.setAttributeValue("max capacity", cacheitem.getCacheConfig().getSize());
			result.setAttributeValue("hit rate", cacheStats.getHitProb());
			result.setAttributeValue("total hit rate", cacheStats.getTotalHitProb());
			result.setAttributeValue("hit count", cacheStats.getHitCount());
			result.setAttributeValue("miss count", cacheStats.getMissCount());
			result.setAttributeValue("total hit count", cacheStats.getTotalHitCount());
			result.setAttributeValue("total miss count", cacheStats.getTotalMissCount());
			result.setAttributeValue("flush count", cacheStats.getFlushCount());
			result.setAttributeValue("cache number", cacheStats.getSize());
			// Each row triggers a full reflective walk of that cache's values, so the cost of this
			// call grows with the total amount of cached data; the value is in KB.
			result.setAttributeValue("cache size", getSize(cacheitem.getCacheConfig().getRegionName()));

			results[i++] = result;
		}

		return results;
	}

	/**
	 * 统计监控缓存的内存
	 */
	public double getSize(String regionName) {
		// This guard does not check for an empty region name; the manager returns 0 for that case
		// itself.
		if ((regionName == null) || (cmm == null)) {
			return 0D;
		}
                return cmm.getCacheSize(regionName);
	}

	public Object geDetailData(String detailKey, Object context) {
		return null;
	}

	/**
	 * 将缓存内容序列化到服务器目录下的文件，返回文件名
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object genSnapshot(String detailKey, Object context) {

		if (detailKey == null) {
			return null;
		}

		// Looked up from CacheManager directly, so a snapshot works whether or not monitoring is
		// started.
		ICache cache = CacheManager.getInstance().getCache(detailKey);
		if (cache == null) {
			return null;
		}

		Map values = cache.toMap();

		// The timestamp suffix keeps successive snapshots of one region apart; for example, region
		// user at 1000 ms gives user1000.cacheobj under the server location.
		String filename = System.getProperty("nc.server.location") + System.getProperty("file.separator") + detailKey
				+ System.currentTimeMillis() + ".cacheobj";

		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		boolean written = false;

		try {
			fos = new FileOutputStream(filename);
			oos = new ObjectOutputStream(fos);
			// Every key and value in the map must be Serializable, otherwise writeObject throws,
			// the error is logged, the partial file is deleted and null is returned.
			oos.writeObject(values);
			written = true;
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		} finally {
			try {
				// Closing the object stream also closes the file stream beneath it, so fos is
				// closed directly only when the ObjectOutputStream constructor failed.
				if (oos != null) {
					oos.close();
				} else if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {

			}
		}
		// written stays false when opening the file, setting up the stream or writing threw.
		if (!written) {
			new File(filename).delete();
			return null;
		}

		// The file name is returned only when the write succeeded.
		return filename;
	}

}
