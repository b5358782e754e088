/*
 * Turns cached values into bytes and back with standard Java serialization. The region name is
 * used only in error messages. Checked failures come back as RuntimeException.
 */
package uap.cache.redis.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of cached values. The region or class name is not needed by it; null stays
 * null both ways.
 */
public class SerializeUtil {

	public static byte[] serialize(String regionName, Object value) {
		if (value == null) {
			// Null maps to null rather than to a serialized null, and unserialize maps it back.
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// Closing flushes the stream's buffered block data; taking the bytes before that could
			// miss the tail of the object.
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			// Covers values that are not Serializable, since writeObject throws
			// NotSerializableException for them.
			throw new RuntimeException("serialize error in " + regionName, e);
		}
	}

	public static Object unserialize(String regionName, byte[] value) {
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value));
			try {
				return in.readObject();
			} finally {
				// Closes the stream even when readObject fails, for example on a
				// ClassNotFoundException.
				in.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("unserialize error in " + regionName, e);
		}
	}
}
