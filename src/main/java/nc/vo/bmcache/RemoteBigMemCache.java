/*
 * Adds remote-only operations to BytesBaseCache: writes and removals that return no previous
 * value, and bulk reads of a region's keys and values.
 */
package nc.vo.bmcache;

import java.io.Serializable;

import nc.bs.logging.Logger;
import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;

public class RemoteBigMemCache extends BytesBaseCache{
	private static final long serialVersionUID = 1L;
	
	public RemoteBigMemCache(CacheConfig config){
		super(config);
	}
	public void putNoReturn(Object key, Object value) throws CacheException {
		try {
			getBmservice().putNoReturn(region, encode(key), encode(value));
		} catch (CacheException e) {
			Logger.error("put error;region:"+region+" key:"+key.toString()
					+" value:"+value.toString()+" "+e.getMessage());
			throw e;
		}
	}
	
	public boolean removeNoReturn(Serializable key) throws CacheException {
		try {
			return getBmservice().removeNoReturn(region, encode(key));
		} catch (CacheException e) {
			Logger.error("remove error;region:"+region+" key:"+key.toString()+" "+e.getMessage());
			throw e;
		}	
	}
	/**
	 * The result has one slot per entry the service returned. An entry that is not a byte array,
	 * or that fails to decode, is logged and its slot stays null, so a null in the array does not
	 * mean a null key.
	 */
	public Object[] keys() {
		Object[] objs=getBmservice().keySet(region);
		int len=objs.length;
		Object[] keys=new Object[len];
		for(int i=0;i<len;i++){
			try {
				if(!(objs[i]instanceof byte[]))
					throw new CacheException();
				keys[i]=decode((byte[])objs[i]);
			} catch (CacheException e) {
				Logger.error("values error;region:"+region+" value:"+objs[i].toString()
						+" "+e.getMessage());
			}
		}
		return keys;
	}
	/**
	 * Same decoding rules as keys(): entries that cannot be decoded leave null slots.
	 */
	public Object[] getValues(){
		Object[] objs=getBmservice().values(region);
		int len=objs.length;
		Object[] values=new Object[len];
		for(int i=0;i<len;i++){
			try {
				if(!(objs[i]instanceof byte[]))
					throw new CacheException();
				values[i]=decode((byte[])objs[i]);
			} catch (CacheException e) {
				Logger.error("values error;region:"+region+" value:"+objs[i].toString()
						+" "+e.getMessage());
			}
		}
		return values;
	}
	
}
