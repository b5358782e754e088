/*
 * Service contract for reading, bumping and comparing version strings of sync points named by
 * primary key. Outdated versions can be found by single key, by a batch of Version objects or
 * keys, or from a last sync time. Every method declares BusinessRuntimeException.
 */
package nc.bs.dbcache.intf;

import java.util.Set;

import nc.vo.dbcache.version.SyncPointVersions;
import nc.vo.dbcache.version.Version;
import nc.vo.pub.BusinessRuntimeException;

/**
 * 数据缓存检测服务。主要用于客户端缓存检测并取得最新版的VO
 * 
 *
 */
public interface ICacheVersionBS {
	public String getVersion(String syncPointPK) throws BusinessRuntimeException;

	public void updateVersion(String syncPointPK) throws BusinessRuntimeException;

	public boolean isOutDate(String syncPointPK, String lastVersion) throws BusinessRuntimeException;

	public Set<Version> getOutDateVersions(Version[] versionInfo) throws BusinessRuntimeException;

	public String[] getVersions(String[] syncPointPKs) throws BusinessRuntimeException;

	public void updateVersions(String[] syncPointPKs) throws BusinessRuntimeException;

	public SyncPointVersions getOutDateVersions(String lastSyncTime) throws BusinessRuntimeException;

	public void updateVersions() throws BusinessRuntimeException;

	public SyncPointVersions getOutDateVersions(String lastSyncTime, String[] syncPointPKs, boolean useVersion) throws BusinessRuntimeException;
}
