package nc.uap.ws.gen.util;

import javax.xml.namespace.QName;

import nc.uap.ws.gen.core.TypeMapping;

/**
 * Namespaces of Java classes: class a.b.C has the namespace http://b.a/C (the inverse of the
 * readers' inferFullClassNameFromNamespace), written with the prefix "c" (its simple name in lower
 * case). A basic type has the namespace, prefix and QName TypeMapping gives it.
 */
public class NamespaceUtil {

	public static String getNamespaceUri(Class<?> clazz) {
		QName basic = TypeMapping.getBasicTypeQName(clazz);
		return basic != null ? basic.getNamespaceURI() : getNamespaceUri(clazz.getName());
	}

	private static String getNamespaceUri(String className) {
		int dot = className.lastIndexOf('.');
		StringBuilder uri = new StringBuilder("http://");
		if (dot > 0) {
			String[] pkg = className.substring(0, dot).split("[.]");
			for (int i = pkg.length - 1; i >= 0; i--) {
				uri.append(pkg[i]).append(i > 0 ? "." : "/");
			}
		}
		return uri.append(simpleName(className)).toString();
	}

	private static String simpleName(String className) {
		return className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);
	}

	public static String getNamespacePrefix(Class<?> clazz) {
		QName basic = TypeMapping.getBasicTypeQName(clazz);
		return basic != null ? basic.getPrefix() : simpleName(clazz.getName()).toLowerCase();
	}

	/**
	 * "prefix:Name" of a class: its basic type's QName, or its own namespace prefix and simple name.
	 */
	public static String getTypeString(Class<?> clazz) {
		QName basic = TypeMapping.getBasicTypeQName(clazz);
		if (basic != null) {
			return basic.getPrefix() + ":" + basic.getLocalPart();
		}
		return getNamespacePrefix(clazz) + ":" + simpleName(clazz.getName());
	}

	public static String getTypeString(String className) {
		QName basic = TypeMapping.getBasicTypeQName(className);
		if (basic != null) {
			return basic.getPrefix() + ":" + basic.getLocalPart();
		}
		return simpleName(className).toLowerCase() + ":" + simpleName(className);
	}
}
