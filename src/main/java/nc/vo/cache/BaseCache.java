/*
 * Keeps a region's entries in a Map supplied by the caller, locking on that map for reads and
 * writes and wrapping runtime failures from it in CacheException. put, get, remove, getSize,
 * getKeys and values first call timeOutCheck, so a region left idle longer than its flush interval
 * is emptied before the call goes on. put, get, remove and flush then stamp lastAccess. get
 * reports a hit or a miss, and flush reports FLUSH, to the registered listeners on the calling
 * thread.
 */
package nc.vo.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import nc.vo.cache.config.CacheConfig;
import nc.vo.cache.exception.CacheException;
import nc.vo.cache.monitor.CacheEvent;
import nc.vo.cache.monitor.CacheListener;

/**
 * 以Map保存条目的缓存区域。区域在刷新间隔内未被使用时，下次使用前清空；
 * 命中、未命中和清空时向监听者发出CacheEvent。
 */
public class BaseCache implements ICache {

	private static final long serialVersionUID = 1L;

	/**
	 * The map object itself is the lock. Code outside this class that touches it, such as
	 * CacheToMap.writeReplace, must synchronize on it too.
	 */
	protected Map map;

	protected CacheConfig config;

	/**
	 * 最后一次存取的时间（毫秒）
	 */
	protected long lastAccess = System.currentTimeMillis();

	/**
	 * Transient, so it is null right after deserialization until readObject rebuilds it.
	 * Copy-on-write lets a listener register or unregister while an event is being fired.
	 */
	private transient List<CacheListener> listeners = new CopyOnWriteArrayList<CacheListener>();

	public BaseCache(Map map, CacheConfig config) {
		this.map = map;
		this.config = config;
	}

	/**
	 * 是否已超过刷新间隔未被使用
	 */
	public boolean timeOut() {
		// A flushInterval of 0 or less never times out. Example: with an interval of 60000 and a
		// last access 70000 ms ago, 70000 > 60000 gives true; at exactly 60000 it is still false.
		return config.getFlushInterval() > 0 && System.currentTimeMillis() - lastAccess > config.getFlushInterval();
	}

	public void timeOutCheck() {
		if (timeOut()) {
			// The flush runs before the caller's own operation. After a long idle spell, a get
			// therefore fires FLUSH and then HIT_MISS.
			flush();
		}
	}

	public Object put(Object originalKey, Object value) throws CacheException {
		timeOutCheck();
		// A null key is stored under this marker string, so a null key and the literal string
		// share one entry.
		Object key = originalKey == null ? "___NULL___" : originalKey;
		try {
			synchronized (map) {
				return map.put(key, value);
			}
		} catch (RuntimeException e) {
			throw new CacheException(e);
		} finally {
			// Runs even when the map throws, so a failed call still counts as use of the region.
			lastAccess = System.currentTimeMillis();
		}
	}

	public Object get(Object originalKey) throws CacheException {
		timeOutCheck();
		Object key = originalKey == null ? "___NULL___" : originalKey;
		Object value;
		try {
			synchronized (map) {
				value = map.get(key);
			}
		} catch (RuntimeException e) {
			throw new CacheException(e);
		} finally {
			lastAccess = System.currentTimeMillis();
		}
		// Fired after the lock is released. A key mapped to a null value reports HIT_MISS just
		// like an absent key.
		fireCacheEvent(value == null ? CacheEvent.HIT_MISS : CacheEvent.HIT);
		return value;
	}

	public Object remove(Object originalKey) throws CacheException {
		timeOutCheck();
		Object key = originalKey == null ? "___NULL___" : originalKey;
		try {
			synchronized (map) {
				return map.remove(key);
			}
		} catch (RuntimeException e) {
			throw new CacheException(e);
		} finally {
			lastAccess = System.currentTimeMillis();
		}
	}

	public void flush() throws CacheException {
		synchronized (map) {
			map.clear();
		}
		// Resets the idle clock, so an emptied region does not time out again straight away.
		lastAccess = System.currentTimeMillis();
		fireCacheEvent(CacheEvent.FLUSH);
	}

	public int getSize() throws CacheException {
		timeOutCheck();
		// Read without the map lock, so it may be stale while another thread is writing.
		return map.size();
	}

	public Set getKeys() throws CacheException {
		timeOutCheck();
		synchronized (map) {
			// The copy is taken under the lock, so callers can iterate it while other threads
			// change the region. Changes to the copy never reach the cache.
			return new LinkedHashSet(map.keySet());
		}
	}

	public Collection values() throws CacheException {
		timeOutCheck();
		synchronized (map) {
			return new ArrayList(map.values());
		}
	}

	public CacheConfig getCacheConfig() throws CacheException {
		return config;
	}

	public Map<Object, Object> toMap() {
		return new CacheToMap<Object, Object>(this);
	}

	public void putAll(Map m) {
		for (Object key : m.keySet()) {
			// Each entry goes through put, so each one gets its own timeout check and lastAccess
			// stamp. A null key in m lands under the marker key.
			put(key, m.get(key));
		}
	}

	public void registCacheListener(CacheListener listener) {
		listeners.add(listener);
	}

	public void unregistCacheListener(CacheListener listener) {
		listeners.remove(listener);
	}

	protected void fireCacheEvent(int type) {
		// Skips building the event when nobody is listening, which is the common case on the get
		// path.
		if (listeners.isEmpty()) {
			return;
		}
		CacheEvent e = new CacheEvent(this, type);
		for (CacheListener listener : listeners) {
			listener.fireCacheEvent(e);
		}
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Restores the list that default serialization left null, so fireCacheEvent does not fail
		// after deserialization.
		listeners = new CopyOnWriteArrayList<CacheListener>();
	}
}
