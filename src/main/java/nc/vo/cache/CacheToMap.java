/*
 * Adapts an ICache to java.util.Map. get, put, remove, size and clear are forwarded to the cache.
 * entrySet is rebuilt from the cache's keys on each call. When serialized, the view is replaced by
 * a plain HashMap copy of the entries.
 */
package nc.vo.cache;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * ICache的Map视图；序列化时写出其中条目的副本
 */
public class CacheToMap<K, V> extends AbstractMap<K, V> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The adapter keeps no entries of its own; every call goes through to this cache.
	 */
	private ICache cache;

	public CacheToMap(ICache cache) {
		this.cache = cache;
	}

	@SuppressWarnings("unchecked")
	@Override
	public V get(Object key) {
		return (V) cache.get(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public V put(K key, V value) {
		return (V) cache.put(key, value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public V remove(Object key) {
		return (V) cache.remove(key);
	}

	@Override
	public boolean containsKey(Object key) {
		// Goes through get, so a key mapped to null reports false, and each check counts as a hit
		// or a miss.
		return cache.get(key) != null;
	}

	@Override
	public int size() {
		return cache.getSize();
	}

	@Override
	public void clear() {
		cache.flush();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		// A fresh snapshot on each call. Each get here fires a hit or miss event, and edits to the
		// returned set or its entries never reach the cache.
		Set<Map.Entry<K, V>> entries = new LinkedHashSet<Map.Entry<K, V>>();
		for (Object key : cache.getKeys()) {
			entries.add(new SimpleEntry<K, V>((K) key, (V) cache.get(key)));
		}
		return entries;
	}

	protected Object writeReplace() {
		// Copies the map under its own lock without calling get, so serializing fires no events. A
		// null key shows up as the marker string the region stores it under.
		if (cache instanceof BaseCache) { // 直接复制条目，不作为命中计数
			Map<?, ?> map = ((BaseCache) cache).map;
			synchronized (map) {
				return new HashMap<Object, Object>(map);
			}
		}
		// The copy is built through entrySet. The stream carries a HashMap, so deserializing
		// yields a HashMap, not a CacheToMap.
		return new HashMap<K, V>(this);
	}
}
