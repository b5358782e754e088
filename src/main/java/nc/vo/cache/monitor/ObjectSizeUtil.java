/*
 * Estimates in KB how much memory an object graph occupies by walking it with reflection. Strings,
 * collections, maps and arrays follow fixed rules. Every other object counts its non-static,
 * non-final fields plus a 12-byte header, and a visited set keeps such an object from being
 * counted twice. The figures come from the widths in BASIC_TYPE and 4-byte references, so they are
 * estimates rather than measured heap usage. The visited set is an instance field, so one instance
 * serves one calculation at a time.
 */
package nc.vo.cache.monitor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.logging.Logger;

/**
 * 通过反射估算对象占用内存的大小
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ObjectSizeUtil {

	private static final String TYPE_INT = "int";
	private static final String TYPE_LONG = "long";
	private static final String TYPE_DOUBLE = "double";
	private static final String TYPE_BOOLEAN = "boolean";
	private static final String TYPE_BYTE = "byte";
	private static final String TYPE_SHORT = "short";
	private static final String TYPE_FLOAT = "float";
	private static final String TYPE_CHAR = "char";
	private static final String TYPE_WRAPPER_INTEGER = "java.lang.Integer";
	private static final String TYPE_WRAPPER_LONG = "java.lang.Long";
	private static final String TYPE_WRAPPER_DOUBLE = "java.lang.Double";
	private static final String TYPE_WRAPPER_BOOLEAN = "java.lang.Boolean";
	private static final String TYPE_WRAPPER_BYTE = "java.lang.Byte";
	private static final String TYPE_WRAPPER_SHORT = "java.lang.Short";
	private static final String TYPE_WRAPPER_FLOAT = "java.lang.Float";
	private static final String TYPE_WRAPPER_CHAR = "java.lang.Character";

	private static final int ALIGN_SIZE = 8; // 对象大小按8字节对齐
	private static final int REFERENCE_SIZE = 4; // 四个字节大小为一个对象的引用长度

	// Byte widths by type name; wrapper types are sized like their primitive, so a field of type
	// Integer counts 4 bytes without following the reference.
	private static final Map<String, Integer> BASIC_TYPE = new HashMap<String, Integer>();
	static {
		BASIC_TYPE.put(TYPE_INT, 4);
		BASIC_TYPE.put(TYPE_FLOAT, 4);
		BASIC_TYPE.put(TYPE_SHORT, 2);
		BASIC_TYPE.put(TYPE_BOOLEAN, 1);
		BASIC_TYPE.put(TYPE_BYTE, 1);
		BASIC_TYPE.put(TYPE_CHAR, 2);
		BASIC_TYPE.put(TYPE_LONG, 8);
		BASIC_TYPE.put(TYPE_DOUBLE, 8);
		BASIC_TYPE.put(TYPE_WRAPPER_INTEGER, 4);
		BASIC_TYPE.put(TYPE_WRAPPER_FLOAT, 4);
		BASIC_TYPE.put(TYPE_WRAPPER_SHORT, 2);
		BASIC_TYPE.put(TYPE_WRAPPER_BOOLEAN, 1);
		BASIC_TYPE.put(TYPE_WRAPPER_BYTE, 1);
		BASIC_TYPE.put(TYPE_WRAPPER_CHAR, 2);
		BASIC_TYPE.put(TYPE_WRAPPER_LONG, 8);
		BASIC_TYPE.put(TYPE_WRAPPER_DOUBLE, 8);
	}

	// HashSet relies on equals and hashCode, so two distinct but equal objects are counted once;
	// only plain objects are recorded here, never strings, collections, maps or arrays.
	private Set<Object> already = new HashSet<Object>();// 用于判断一个对象是否已经计算过

	/**
	 * 计算指定对象的大小
	 * 
	 * @param obj
	 * @return 大小（KB）
	 */
	public double calcObjectSize(Object obj) {

		// Clearing before and after the walk makes each call independent and drops references to
		// the walked objects.
		already.clear();
		long size = calcSize(obj);
		// Rounds up to a multiple of 8 bytes: a total of 30 becomes 32, returned as 32 / 1024 =
		// 0.03125 KB.
		if (size % ALIGN_SIZE != 0) {
			long n = size / ALIGN_SIZE + 1;
			size = n * ALIGN_SIZE;
		}

		already.clear();

		return size * 1.0 / 1024D;
	}

	/**
	 * 递归计算对象大小
	 */
	private long calcSize(Object value) {
		
		int size = 0;

		try {
			if (value == null) {
				return REFERENCE_SIZE; // null对象值也是占一个引用的长度，是四个字节
			}

			if (value instanceof String) { // String需要特殊处理
				String str = (String) value;
				// Estimated as 24 bytes plus 2 per char, so "abc" counts 30.
				return 24 + str.length() * 2;
			}

			if (isCollectionType(value)) { // 对List,Set等集合类型进行单独处理

				// The collection object itself adds nothing; only its elements are summed, each by
				// these same rules.
				Iterator iter = ((Collection) value).iterator();

				Object ele = null;

				while (iter.hasNext()) {
					ele = iter.next();
					size += calcSize(ele);
				}

			} else if (isArray(value)) {

				// A primitive array counts its elements at their primitive width; Object[] is walked.
				if (value.getClass().getComponentType().isPrimitive()) {
					// Example: an int[10] counts 10 × 4 = 40 bytes, with no header for the array.
					return java.lang.reflect.Array.getLength(value)
							* BASIC_TYPE.get(value.getClass().getComponentType().getName());
				}
				Object[] obj = (Object[]) value;

				for (int j = 0; j < obj.length; j++) {
					size += calcSize(obj[j]);
				}

			} else if (isMapType(value)) {
				Map map = (Map) value;
				Iterator iter = map.keySet().iterator();
				Object k = null;
				Object v = null;

				while (iter.hasNext()) {
					k = iter.next();
					// Each key and its value are sized separately; the map and its entry objects
					// add nothing.
					v = map.get(k);
					size += calcSize(k);
					size += calcSize(v);
				}
			} else {
				if (already.contains(value)) { // 处理循环引用
					return size;
				} else {
					already.add(value);
				}

				// 处理实体对象
				size += parseObj(value) + sizeOfObject();
			}

		} catch (Exception e) {
			// Any failure ends the walk of this value early, and the bytes counted so far are
			// returned.
			Logger.debug("calculate size error: "+e.getMessage());
		}

		return size;
	}

	/**
	 * 分析实体对象
	 */
	private long parseObj(Object obj) {

		long size = 0;

		try {

			Field[] fields = getAllFields(obj.getClass()).toArray(new Field[0]);

			for (Field field : fields) {
				// 跳过静态属性
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}

				// Final fields are skipped too, so an Integer met as a collection element counts
				// only the 12-byte header, because its value field is final.
				if (Modifier.isFinal(field.getModifiers())) {
					continue;
				}
				String type = field.getType().getName();

				// Primitive and wrapper fields are charged their fixed width and never
				// dereferenced.
				if (BASIC_TYPE.containsKey(type)) {
					// 基本数据类型
					size += BASIC_TYPE.get(type);
					continue;
				}

				boolean accessFlag = field.isAccessible();
				try {
					field.setAccessible(true);
					Object value = field.get(obj);

					// Skips a field whose value equals the owner, which stops direct
					// self-reference; longer cycles through plain objects are caught by already.
					if (obj.equals(value)) { // 自己引用自己的情况
						continue;
					}

					if (null == value) {
						size += REFERENCE_SIZE;
					} else {
						size += calcSize(value);
					}

				} catch (Exception e) {
                    Logger.error(e.getMessage(), e);
				} finally {
					// Restores the field's previous accessibility whether or not reading it
					// succeeded.
					field.setAccessible(accessFlag);
				}

			}

		} catch (Exception e) {
		}

		return size;
	}

	/**
	 * 获取所有的字段（含父类）
	 */
	@SuppressWarnings("unchecked")
	private static List<Field> getAllFields(Class c) {

		// Reaching Object, or null for interfaces, ends the recursion; a class's own fields come
		// before those of its superclasses.
		if (c == null || c.equals(Object.class)) {
			return new ArrayList<Field>();
		}

		List<Field> fields = new ArrayList<Field>();

		fields.addAll(Arrays.asList(c.getDeclaredFields()));

		Class parentClass = c.getSuperclass();

		fields.addAll(getAllFields(parentClass));

		return fields;
	}

	private static boolean isCollectionType(Object obj) {
		return obj instanceof Collection;
	}

	private static boolean isArray(Object obj) {
		return obj.getClass().isArray();
	}

	private static boolean isMapType(Object obj) {
		return obj instanceof Map;
	}

	/**
	 * 计算对象头用去的字节数。
	 */
	private static int sizeOfObject() {
		// 8 + 4 = 12 bytes charged per plain object.
		return ALIGN_SIZE + REFERENCE_SIZE;
	}



}
