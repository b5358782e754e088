/*
 * Lazily created singleton that wraps one xmemcached client built from a fixed two-server address
 * string. The holder class delays construction until the first getInstance call. A build failure
 * there comes out as MemcacheOpRuntimeExceptyion wrapped in an ExceptionInInitializerError. Each
 * operation logs a timeout, interruption or memcached error from the client and rethrows it as
 * MemcacheOpExceptyion, so callers handle one checked type.
 */
package uap.cache.cluster.memcache;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import nc.bs.logging.Logger;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.MemcachedClientBuilder;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.exception.MemcachedException;
import net.rubyeye.xmemcached.utils.AddrUtil;

public class MemcacheProxy {
	
	MemcachedClient memClient = null;
	
	/**
	 * 12*60*60 = 43200 seconds, the lifetime that put passes with every value.
	 */
	private static int expireTime = 12*60*60;
	
	private MemcacheProxy() {
		// AddrUtil splits the space-separated host:port list into the client's server addresses.
		MemcachedClientBuilder builder = new XMemcachedClientBuilder(AddrUtil.getAddresses("127.0.0.1:11211 server2:11211"));
		try {
			this.memClient = builder.build();
		} catch (IOException e) {
			throw new MemcacheOpRuntimeExceptyion("mem error", e);
		}
	}
	
	public static MemcacheProxy getInstance() {
		return MemcacheProxyHolder.instance;
	}
	
	public boolean put(String key, Object value) throws MemcacheOpExceptyion {
		try {
			return this.memClient.set(key, expireTime, value);
		} catch (TimeoutException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		} catch (InterruptedException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		} catch (MemcachedException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		}
	}
	
	/**
	 * Class initialization runs once, on the first getInstance call, so every caller shares this
	 * one instance.
	 */
	static class MemcacheProxyHolder {
		private static MemcacheProxy instance = new MemcacheProxy();
	}

	public boolean delete(String remoteKey) throws MemcacheOpExceptyion {
		try {
			return this.memClient.delete(remoteKey);
		} catch (TimeoutException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		} catch (InterruptedException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		} catch (MemcachedException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		}
	}

	public Object get(String key) throws MemcacheOpExceptyion {
		try {
			return this.memClient.get(key);
		} catch (TimeoutException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		} catch (InterruptedException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		} catch (MemcachedException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		}
	}

	public boolean contains(String key) throws MemcacheOpExceptyion {
		try {
			// contains costs a full get; a miss or an expired item gives false.
			return (this.memClient.get(key) != null);
		} catch (TimeoutException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		} catch (InterruptedException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		} catch (MemcachedException e) {
			Logger.error("mem error", e);
			throw new MemcacheOpExceptyion("mem error", e);
		}
	}
}
