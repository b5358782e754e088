/*
 * Returns a new version string for one sync point key, or for each key in a batch.
 */
package nc.bs.dbcache.intf;

public interface IServerVersionCacheService {
	public String getNewVersion(String syncPointPk);
	public String[] getNewVersion(String[] pks);
}
