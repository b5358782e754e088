package nc.bs.framework.mx;

import nc.bs.framework.mx.thread.Result;

/**
 * Stand-in for the application server's monitoring interface: the members CacheMonitor implements.
 */
public interface IMonitorService {

	public Result[] getMonitorData();

	public Object genSnapshot(String detailKey, Object context);
}
