/*
 * Singleton that, when running in the server, recursively scans the server and client config
 * directories under the NC home at construction and keeps each parsed XML file's CacheGroup keyed
 * by its file. getServerCacheGroup merges the server groups into one new group. In the server,
 * getClintCacheGroup merges the client groups the same way. Outside the server, getClintCacheGroup
 * asks the IVoCacheBS service instead, and both maps stay empty.
 */
package nc.bs.cache.config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nc.bs.dbcache.intf.IVoCacheBS;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.common.RuntimeEnv;

/**
 * 数据缓存配置加载器  
 */
public class VOCacheConfigLoader {
	/**
	 * Built eagerly when the class loads, so the directory scan runs once, before any getInstance
	 * call.
	 */
	public static VOCacheConfigLoader instance = new VOCacheConfigLoader();
	public static final String ClientStorePath =
			"resources/vocacheconfig/client";
	public static final String ServerStorePath =
			"resources/vocacheconfig/server";

	public static synchronized VOCacheConfigLoader getInstance() {
		return instance;
	}
	
	private Map<File,CacheGroup> clientGrp = null;
	private Map<File,CacheGroup> serverGrp = null;
	
	private VOCacheConfigLoader() {
		clientGrp = new HashMap<File,CacheGroup>();
		serverGrp = new HashMap<File,CacheGroup>();
		boolean isServer = RuntimeEnv.getInstance().isRunningInServer();
		if(isServer){
            String ncHome = RuntimeEnv.getInstance().getNCHome();
            File base = new File(ncHome, ServerStorePath);
            loadCacheGroups(base,true);
            File clientbase = new File(ncHome, ClientStorePath);
            loadCacheGroups(clientbase,false);
		}
	}
	/**
	 * 获取用于客户端的缓存组
	 * @return
	 */
	public CacheGroup getClintCacheGroup(){
		boolean isServer = RuntimeEnv.getInstance().isRunningInServer();
		if(isServer){
			CacheGroup group = new CacheGroup();
			group.setCacheList(new ArrayList<Cache>());
			// Groups with a null list are skipped; merge order follows HashMap iteration, not file
			// order.
			for(CacheGroup g:this.clientGrp.values()){
				if(g.getCacheList()!=null)
					group.getCacheList().addAll(g.getCacheList());
			}
			return group;
		}else{
			IVoCacheBS bs = NCLocator.getInstance().lookup(IVoCacheBS.class);
			return bs.loadClientCacheGroup();
		}
	}
	/**
	 * 获取用于服务端的缓存组
	 * @return
	 */
	public CacheGroup getServerCacheGroup(){
		CacheGroup group = new CacheGroup();
		group.setCacheList(new ArrayList<Cache>());
		for(CacheGroup g:this.serverGrp.values()){
			if(g.getCacheList()!=null)
				group.getCacheList().addAll(g.getCacheList());
		}
		return group;
	}
	
	private  void loadCacheGroups(File base,boolean inServer){
        if (!base.exists() || !base.isDirectory()) {
           return;
        }
        File[] children = base.listFiles();
        for(File f:children){
        	// Only regular files ending in .xml are parsed, and a file whose load returns null is
        	// left out of the map. Subdirectories are descended with the same server/client flag.
        	if(f.isFile() && f.getName().endsWith(".xml")){
        		CacheGroup cg = ConfigUtils.loadCacheGroup(f);
        		if(cg!=null){
        			if(inServer)
        				this.serverGrp.put(f, cg);
        			else
        				this.clientGrp.put(f, cg);
        		}	
        	}else if(f.isDirectory()){
            	loadCacheGroups(f,inServer);
            }
        }
	}
	
	
}
