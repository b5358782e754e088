/*
 * Converts between objects and bytes with standard Java serialization: encode writes one object
 * into a fresh array, and decode reads one object back from a buffer's remaining bytes.
 */
package nc.vo.bmcache.translation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * 对象与字节的转换（Java序列化）
 */
public class TypeTranslationFactory {

	/**
	 * 序列化对象，返回的ByteBuffer的array()恰为其字节
	 */
	public ByteBuffer encode(Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		// Closing flushes the object stream, so toByteArray sees all the written data.
		out.close();
		return ByteBuffer.wrap(bytes.toByteArray());
	}

	public Object decode(ByteBuffer buffer) throws IOException {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			// A class missing at read time surfaces as the IOException that decode declares.
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
