/*
 * Each call turns its key into bytes according to the calling thread's needTrans and picks a
 * segment from the content hash of those bytes, so equal bytes always reach the same
 * ConcurrentHashMap. Writes copy the key and value into direct buffers. Reads and removes only
 * wrap the key on the heap, which still matches because ByteBuffer equality and hashing compare
 * remaining content. entrySet, keySet and values build new collections decoded in the current
 * thread's mode; changing them does not change the store.
 */
package nc.vo.bmcache.map;

import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import nc.vo.bmcache.config.BmCacheConfig;
import nc.vo.bmcache.exception.BMCacheException;
import nc.vo.bmcache.translation.TypeTranslationFactory;

/**
 * 大内存存储：每个条目的键和值以序列化后的字节保存在堆外（direct ByteBuffer），按键的哈希分到几个Map中。
 * BmCacheConfig.needTrans为true时键值以对象存取，由本存储序列化；为false时以字节数组存取，
 * 两种方式的同一键指向同一条目。
 */
public class MultiBigMemMap {

	private final Map<ByteBuffer, ByteBuffer>[] segments;

	private final TypeTranslationFactory trans = new TypeTranslationFactory();

	@SuppressWarnings("unchecked")
	MultiBigMemMap(int count) {
		// Java cannot create a generic array, so a raw Map array is built and filled; count must
		// be at least 1 or segment() divides by zero.
		segments = new Map[count];
		for (int i = 0; i < count; i++) {
			segments[i] = new ConcurrentHashMap<ByteBuffer, ByteBuffer>();
		}
	}

	private static boolean needTrans() {
		return BmCacheConfig.needTrans.get();
	}

	/**
	 * 对象或字节数组转为字节
	 */
	private byte[] toBytes(Object obj) {
		if (!needTrans()) {
			// Without translation the caller must pass a byte[]; any other type fails this cast.
			return (byte[]) obj;
		}
		try {
			// The object must be Serializable or the cast fails; array() yields exactly the
			// serialized bytes because encode wraps a fresh array.
			return trans.encode((Serializable) obj).array();
		} catch (IOException e) {
			throw new BMCacheException("serialize error: " + e.getMessage());
		}
	}

	/**
	 * 堆外字节转为对象或字节数组
	 */
	private Object fromBuffer(ByteBuffer buffer) {
		if (buffer == null) {
			return null;
		}
		if (!needTrans()) {
			byte[] bytes = new byte[buffer.remaining()];
			// duplicate() reads without moving the stored buffer's position, so the entry stays
			// readable; each call returns a new array.
			buffer.duplicate().get(bytes);
			return bytes;
		}
		try {
			return trans.decode(buffer);
		} catch (IOException e) {
			throw new BMCacheException("deserialize error: " + e.getMessage());
		}
	}

	private static ByteBuffer offHeap(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
		buffer.put(bytes);
		// flip sets position 0 and limit to the length, so equals and hashCode cover exactly the
		// bytes written.
		buffer.flip();
		return buffer;
	}

	private Map<ByteBuffer, ByteBuffer> segment(ByteBuffer key) {
		// Masking the sign bit keeps the index non-negative: a hash of -7 becomes 0x7ffffff9, and
		// with 4 segments 2147483641 % 4 gives 1.
		return segments[(key.hashCode() & 0x7fffffff) % segments.length];
	}

	public Object put(Object key, Object value) {
		ByteBuffer k = offHeap(toBytes(key));
		// Returns the replaced value decoded in the current mode, or null when the key was new.
		return fromBuffer(segment(k).put(k, offHeap(toBytes(value))));
	}

	public void putNoReturn(Object key, Object value) {
		ByteBuffer k = offHeap(toBytes(key));
		segment(k).put(k, offHeap(toBytes(value)));
	}

	public Object get(Object key) {
		// A heap wrap is enough for lookup, because ByteBuffer equality does not depend on whether
		// a buffer is direct.
		ByteBuffer k = ByteBuffer.wrap(toBytes(key));
		return fromBuffer(segment(k).get(k));
	}

	/**
	 * 返回键对应的值，不存在时返回null
	 */
	public Object containsKey(Object key) {
		return get(key);
	}

	public Object remove(Object key) {
		ByteBuffer k = ByteBuffer.wrap(toBytes(key));
		return fromBuffer(segment(k).remove(k));
	}

	public boolean removeNoReturn(Object key) {
		ByteBuffer k = ByteBuffer.wrap(toBytes(key));
		// True only if an entry existed and was removed.
		return segment(k).remove(k) != null;
	}

	public boolean containsValue(Object value) {
		// Decodes every stored value first, so the cost grows with the size of the store.
		return values().contains(value);
	}

	public int size() {
		int size = 0;
		for (Map<ByteBuffer, ByteBuffer> segment : segments) {
			// Summed one segment at a time while other threads may write, so the total is only a
			// snapshot.
			size += segment.size();
		}
		return size;
	}

	public void clear() {
		for (Map<ByteBuffer, ByteBuffer> segment : segments) {
			segment.clear();
		}
	}

	public Set<Entry<Object, Object>> entrySet() {
		Set<Entry<Object, Object>> entries = new LinkedHashSet<Entry<Object, Object>>();
		for (Map<ByteBuffer, ByteBuffer> segment : segments) {
			for (Entry<ByteBuffer, ByteBuffer> e : segment.entrySet()) {
				entries.add(new SimpleEntry<Object, Object>(fromBuffer(e.getKey()), fromBuffer(e.getValue())));
			}
		}
		return entries;
	}

	public Set<Object> keySet() {
		Set<Object> keys = new LinkedHashSet<Object>();
		for (Map<ByteBuffer, ByteBuffer> segment : segments) {
			for (ByteBuffer k : segment.keySet()) {
				keys.add(fromBuffer(k));
			}
		}
		return keys;
	}

	/**
	 * 所有值；contains按内容比较，字节数组也一样
	 */
	public Collection<Object> values() {
		Collection<Object> values = new ArrayList<Object>() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean contains(Object o) {
				for (Object v : this) {
					// deepEquals compares byte arrays by content, where ArrayList's default
					// contains would compare them by identity.
					if (Objects.deepEquals(v, o)) {
						return true;
					}
				}
				return false;
			}
		};
		for (Map<ByteBuffer, ByteBuffer> segment : segments) {
			for (ByteBuffer v : segment.values()) {
				values.add(fromBuffer(v));
			}
		}
		return values;
	}
}
