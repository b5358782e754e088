package nc.uap.ws.gen.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

import javax.xml.namespace.QName;

import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.model.xsd.ComplexType;
import nc.uap.ws.gen.model.xsd.Element;
import nc.uap.ws.gen.model.xsd.Namespace;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;

/**
 * Element and import rules shared by the Java-to-schema parsers: a basic type maps through
 * TypeMapping; an array or List&lt;X&gt; is an unbounded element of X; a Map&lt;K,V&gt; is an
 * unbounded element of an anonymous complex type holding "key" then "value"; an array of arrays is
 * an unbounded element of the schema's own type multiDimArrayTypePre + innermost simple name; any
 * other class is an element of its own type in its own namespace.
 */
public class GenUtils {

	public static final String multiDimArrayTypePre = "MultiDimArrayOf";

	/**
	 * Prefix of the generated schema's own target namespace, as the WSDL messages refer to it.
	 */
	private static final String TARGET_PREFIX = "ns0";

	private static final String UNBOUNDED = "unbounded";

	public static Element handleElement(Element element, Class<?> clazz, Type type) {
		if (TypeMapping.isBasicType(clazz)) {
			element.setType(NamespaceUtil.getTypeString(clazz));
		} else if (clazz.isArray()) {
			Class<?> component = clazz.getComponentType();
			if (component.isArray()) {
				while (component.isArray()) {
					component = component.getComponentType();
				}
				element.setType(TARGET_PREFIX + ":" + multiDimArrayTypePre + component.getSimpleName());
			} else {
				handleElement(element, component);
			}
			element.setMaxOccurs(UNBOUNDED);
		} else if (Collection.class.isAssignableFrom(clazz)) {
			handleElement(element, typeArgument(type, 0));
			element.setMaxOccurs(UNBOUNDED);
		} else if (Map.class.isAssignableFrom(clazz)) {
			ComplexType entry = new ComplexType();
			Element key = handleElement(new Element(), typeArgument(type, 0));
			key.setName("key");
			Element value = handleElement(new Element(), typeArgument(type, 1));
			value.setName("value");
			entry.getInnerElements().add(key);
			entry.getInnerElements().add(value);
			element.setNestedType(entry);
			element.setMaxOccurs(UNBOUNDED);
		} else {
			element.setType(NamespaceUtil.getTypeString(clazz));
			element.setNamespace(getNamespace(clazz));
		}
		return element;
	}

	/**
	 * An element of a class used as it is, with no type arguments of its own to read.
	 */
	private static Element handleElement(Element element, Class<?> clazz) {
		return handleElement(element, clazz, clazz);
	}

	/**
	 * The class of a type argument, Object when there is none.
	 */
	private static Class<?> typeArgument(Type type, int index) {
		if (type instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
			if (arg instanceof ParameterizedType) {
				arg = ((ParameterizedType) arg).getRawType();
			}
			if (arg instanceof Class) {
				return (Class<?>) arg;
			}
		}
		return Object.class;
	}

	/**
	 * Imports the namespaces of the classes an element of this type refers to.
	 */
	public static void addImport(XmlSchemaDefinition schema, Class<?> clazz, Type type) {
		if (TypeMapping.isBasicType(clazz)) {
			QName basic = TypeMapping.getBasicTypeQName(clazz);
			if (!Namespace.XSD.getUri().equals(basic.getNamespaceURI())) {
				schema.getImportNamespace().add(new Namespace(basic.getNamespaceURI(), basic.getPrefix()));
			}
		} else if (clazz.isArray()) {
			Class<?> component = clazz.getComponentType();
			addImport(schema, component);
		} else if (Collection.class.isAssignableFrom(clazz)) {
			addImport(schema, typeArgument(type, 0));
		} else if (Map.class.isAssignableFrom(clazz)) {
			addImport(schema, typeArgument(type, 0));
			addImport(schema, typeArgument(type, 1));
		} else if (!NamespaceUtil.getNamespaceUri(clazz).equals(schema.getTargetNamespace())) {
			schema.getImportNamespace().add(getNamespace(clazz));
		}
	}

	public static void addImport(XmlSchemaDefinition schema, Class<?> clazz) {
		addImport(schema, clazz, clazz);
	}

	public static Namespace getNamespace(Class<?> clazz) {
		return new Namespace(NamespaceUtil.getNamespaceUri(clazz), NamespaceUtil.getNamespacePrefix(clazz));
	}

	/**
	 * "OrderItem" gives "orderItem".
	 */
	public static String lowerHead(String name) {
		if (StringUtil.isEmptyOrNull(name)) {
			return name;
		}
		return name.substring(0, 1).toLowerCase() + name.substring(1);
	}
}
