/*
 * Translates Java types into XML Schema type QNames for the generators. A static table, filled
 * once when the class loads, maps class names to QNames in the XSD namespace or in a project
 * namespace with prefix nclang. The Class-based lookups try that table by Class.getName() and then
 * fall back to subtype checks for DOM, Source and Image types. The String-based overloads try the
 * table first, then load the class with Class.forName and delegate, turning any exception into
 * false or null. getWrappedType separately maps primitive names to their wrapper class names.
 */
package nc.uap.ws.gen.core;

import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.namespace.QName;

import nc.uap.ws.gen.model.xsd.Namespace;

public class TypeMapping {

	/**
	 * Keys use the Class.getName() form: primitives as "int", arrays in JVM form. The map is
	 * public and mutable, so any entry added at runtime changes every lookup below. It keeps the
	 * order entries are put in, so a reader looking a schema type up gets the first Java type
	 * registered for it (xsd:string gives java.lang.String, xsd:int gives int).
	 */
	public static HashMap<String, QName> basicTypeMap = new LinkedHashMap<String, QName>();

	/**
	 * Each XSD constant pairs the namespace URI and prefix from Namespace.XSD with a built-in type
	 * name, so all of them report the same prefix.
	 */
	static final QName XSD_STRING = new QName(Namespace.XSD.getUri(), "string",
			Namespace.XSD.getPrefix());

	static final QName XSD_LONG = new QName(Namespace.XSD.getUri(), "long",
			Namespace.XSD.getPrefix());

	static final QName XSD_FLOAT = new QName(Namespace.XSD.getUri(), "float",
			Namespace.XSD.getPrefix());

	static final QName XSD_DOUBLE = new QName(Namespace.XSD.getUri(), "double",
			Namespace.XSD.getPrefix());

	static final QName XSD_INT = new QName(Namespace.XSD.getUri(), "int",
			Namespace.XSD.getPrefix());

	static final QName XSD_SHORT = new QName(Namespace.XSD.getUri(), "short",
			Namespace.XSD.getPrefix());

	static final QName XSD_BYTE = new QName(Namespace.XSD.getUri(), "byte",
			Namespace.XSD.getPrefix());

	static final QName XSD_BOOLEAN = new QName(Namespace.XSD.getUri(),
			"boolean", Namespace.XSD.getPrefix());

	static final QName XSD_DATETIME = new QName(Namespace.XSD.getUri(),
			"dateTime", Namespace.XSD.getPrefix());

	static final QName XSD_TIME = new QName(Namespace.XSD.getUri(),
			"dateTime", Namespace.XSD.getPrefix());

	static final QName XSD_BASE64 = new QName(Namespace.XSD.getUri(),
			"base64Binary", Namespace.XSD.getPrefix());

	static final QName XSD_DECIMAL = new QName(Namespace.XSD.getUri(),
			"decimal", Namespace.XSD.getPrefix());

	static final QName XSD_INTEGER = new QName(Namespace.XSD.getUri(),
			"integer", Namespace.XSD.getPrefix());

	static final QName XSD_QNAME = new QName(Namespace.XSD.getUri(), "QName",
			Namespace.XSD.getPrefix());

	static final QName XSD_URI = new QName(Namespace.XSD.getUri(), "anyURI",
			Namespace.XSD.getPrefix());

	static final QName XSD_ANY = new QName(Namespace.XSD.getUri(), "anyType",
			Namespace.XSD.getPrefix());

	static final QName XSD_DATE = new QName(Namespace.XSD.getUri(), "date",
			Namespace.XSD.getPrefix());

	static final QName XSD_DURATION = new QName(Namespace.XSD.getUri(),
			"duration", Namespace.XSD.getPrefix());

	static final QName XSD_G_YEAR_MONTH = new QName(Namespace.XSD.getUri(),
			"gYearMonth", Namespace.XSD.getPrefix());

	static final QName XSD_G_MONTH_DAY = new QName(Namespace.XSD.getUri(),
			"gMonthDay", Namespace.XSD.getPrefix());

	static final QName XSD_G_YEAR = new QName(Namespace.XSD.getUri(), "gYear",
			Namespace.XSD.getPrefix());

	static final QName XSD_G_MONTH = new QName(Namespace.XSD.getUri(),
			"gMonth", Namespace.XSD.getPrefix());

	static final QName XSD_G_DAY = new QName(Namespace.XSD.getUri(), "gDay",
			Namespace.XSD.getPrefix());
	
	/**
	 * These QNames share one namespace and the prefix nclang; they stand for the NC value classes
	 * and the exception types registered in the static block below.
	 */
	static final QName NCLang_UFDouble = new QName("http://ws.uap.nc/lang","UFDouble","nclang");
	static final QName NCLang_UFBoolean = new QName("http://ws.uap.nc/lang","UFBoolean","nclang");
	static final QName NCLang_UFDate = new QName("http://ws.uap.nc/lang","UFDate","nclang");
	static final QName NCLang_UFDateTime = new QName("http://ws.uap.nc/lang","UFDateTime","nclang");
	static final QName NCLang_UFTime = new QName("http://ws.uap.nc/lang","UFTime","nclang");	
	static final QName NCLang_UFNumberFormat = new QName("http://ws.uap.nc/lang","UFNumberFormat","nclang");
	static final QName NCLang_SuperVO = new QName("http://ws.uap.nc/lang","SuperVO","nclang");
	static final QName NCLang_Throwable = new QName("http://ws.uap.nc/lang","Throwable","nclang");
	static final QName NCLang_Exception = new QName("http://ws.uap.nc/lang","Exception","nclang");
	static final QName NCLang_RuntimeException = new QName("http://ws.uap.nc/lang","RuntimeException","nclang");
	static final QName NCLang_ILLARGException = new QName("http://ws.uap.nc/lang","IllegalArgumentException","nclang");
	static final QName NCLang_NULLPException = new QName("http://ws.uap.nc/lang","NullPointerException","nclang");
	static final QName STACKTRACE_EXCEPTION = new QName("http://ws.uap.nc/lang", "StackTraceElement","nclang");

	static {
		// Basic Type
		basicTypeMap.put("java.lang.String", XSD_STRING);

		basicTypeMap.put("boolean", XSD_BOOLEAN);
		basicTypeMap.put("java.lang.Boolean", XSD_BOOLEAN);

		basicTypeMap.put("byte", XSD_BYTE);
		basicTypeMap.put("java.lang.Byte", XSD_BYTE);
		
		// Array keys use JVM names, "[B" for byte[] and "[Ljava.lang.Byte;" for Byte[], so both
		// byte arrays resolve to base64Binary while no other array type is in the table.
		basicTypeMap.put(byte[].class.getName(), XSD_BASE64);
		basicTypeMap.put(Byte[].class.getName(), XSD_BASE64);
		basicTypeMap.put("javax.activation.DataHandler", XSD_BASE64);

		// Only the exact Source and Image names are keys; implementing classes are caught by the
		// isAssignableFrom checks in the lookup methods.
		basicTypeMap.put("javax.xml.transform.Source", XSD_BASE64);

		basicTypeMap.put("java.awt.Image", XSD_BASE64);

		basicTypeMap.put("short", XSD_SHORT);
		basicTypeMap.put("java.lang.Short", XSD_SHORT);

		basicTypeMap.put("int", XSD_INT);
		basicTypeMap.put("java.lang.Integer", XSD_INT);

		basicTypeMap.put("long", XSD_LONG);
		basicTypeMap.put("java.lang.Long", XSD_LONG);

		basicTypeMap.put("float", XSD_FLOAT);
		basicTypeMap.put("java.lang.Float", XSD_FLOAT);

		basicTypeMap.put("double", XSD_DOUBLE);
		basicTypeMap.put("java.lang.Double", XSD_DOUBLE);

		basicTypeMap.put("java.math.BigDecimal", XSD_DECIMAL);
		basicTypeMap.put("java.math.BigInteger", XSD_INTEGER);

		// Calendar与Date都映射为date
		basicTypeMap.put("java.util.Calendar", XSD_DATE);
		basicTypeMap.put("java.util.Date", XSD_DATE);

		// Basic Type
		basicTypeMap.put("javax.xml.namespace.QName",XSD_QNAME);
		// URL and UUID are mapped to xsd:string, so schemas carry them as plain text.
		basicTypeMap.put("java.net.URL", XSD_STRING);

		basicTypeMap.put("java.lang.Object", XSD_ANY);
		basicTypeMap.put("java.util.UUID", XSD_STRING);
		
		// NC基本类型
		basicTypeMap.put("nc.vo.pub.lang.UFDouble",NCLang_UFDouble);
		basicTypeMap.put("nc.vo.pub.lang.UFBoolean",NCLang_UFBoolean);
		basicTypeMap.put("nc.vo.pub.lang.UFDate",NCLang_UFDate);
		basicTypeMap.put("nc.vo.pub.lang.UFDateTime",NCLang_UFDateTime);
		basicTypeMap.put("nc.vo.pub.lang.UFTime",NCLang_UFTime);
		basicTypeMap.put("nc.vo.pub.lang.UFNumberFormat",NCLang_UFNumberFormat);
		basicTypeMap.put("nc.vo.pub.SuperVO",NCLang_SuperVO);
		
		// Exceptions
		basicTypeMap.put("java.lang.Throwable", NCLang_Throwable);
		basicTypeMap.put("java.lang.Exception", NCLang_Exception);
		basicTypeMap.put("java.lang.RuntimeException",NCLang_RuntimeException);
		basicTypeMap.put("java.lang.IllegalArgumentException", NCLang_ILLARGException);
		basicTypeMap.put("java.lang.NullPointerException", NCLang_NULLPException);
		basicTypeMap.put("java.lang.StackTraceElement", STACKTRACE_EXCEPTION);
	}

	/**
	 * 是否基本类型（非数组）
	 * 
	 * @param clazz
	 * @return
	 */
	public static boolean isBasicType(Class<?> clazz) {
		// A null class counts as not basic rather than failing.
		if (clazz == null) {
			return false;
		}

		String fullname = clazz.getName();

		if (basicTypeMap.containsKey(fullname)) {
			return true;
		}

		// Subtypes are matched here: a concrete DOM element class is not a map key but passes the
		// Node check, and since Document extends Node a Document would also pass that later check.
		if (org.w3c.dom.Document.class.isAssignableFrom(clazz)) {
			return true;
		}

		if (org.w3c.dom.Node.class.isAssignableFrom(clazz)) {
			return true;
		}

		if (javax.xml.transform.Source.class.isAssignableFrom(clazz)) {
			return true;
		}

		if (java.awt.Image.class.isAssignableFrom(clazz)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否基本类型（非数组）
	 */
	public static boolean isBasicType(String name) {
		// Names are in the Class.getName() form: "int" and "[B" hit the map directly, while "char"
		// is absent and Class.forName("char") throws, so it yields false.
		if (name == null) {
			return false;
		}
		if (basicTypeMap.containsKey(name)) {
			return true;
		}
		// Class.forName loads and initializes the named class with this class's loader; a
		// ClassNotFoundException or any other exception is reported as false.
		try {
			Class<?> clazz = Class.forName(name);
			return isBasicType(clazz);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * clazz must not be null, since getName is called on it first. Every fallback returns the XSD
	 * prefix; for Document and Node this agrees with getBasicTypeQName, which answers anyType
	 * there, because both QNames carry the same Namespace.XSD prefix.
	 */
	static public String getPrefixForBasicType(Class<?> clazz) {
		String fullname = clazz.getName();

		if (basicTypeMap.containsKey(fullname)) {
			return basicTypeMap.get(fullname).getPrefix();
		}

		if (javax.xml.transform.Source.class.isAssignableFrom(clazz)) {
			return XSD_BASE64.getPrefix();
		}

		if (org.w3c.dom.Document.class.isAssignableFrom(clazz)) {
			return XSD_BASE64.getPrefix();
		}

		if (org.w3c.dom.Node.class.isAssignableFrom(clazz)) {
			return XSD_BASE64.getPrefix();
		}

		if (javax.xml.transform.Source.class.isAssignableFrom(clazz)) {
			return XSD_BASE64.getPrefix();
		}

		if (java.awt.Image.class.isAssignableFrom(clazz)) {
			return XSD_BASE64.getPrefix();
		}

		return null;
	}

	/**
	 * A null name misses the map and makes Class.forName throw NullPointerException, which the
	 * catch turns into a null result.
	 */
	static public String getPrefixForBasicType(String name) {
		if (basicTypeMap.containsKey(name)) {
			return basicTypeMap.get(name).getPrefix();
		}

		try {
			Class<?> clazz = Class.forName(name);
			return getPrefixForBasicType(clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the mapped QName, or for unmapped subtypes base64Binary for Source and Image and
	 * anyType for DOM nodes; anything else, including null and arrays other than the byte arrays,
	 * gives null. Example: javax.xml.transform.dom.DOMSource is not a key, but it implements
	 * Source, so the result is xsd:base64Binary.
	 */
	static public QName getBasicTypeQName(Class<?> clazz) {
		if (clazz == null) {
			return null;
		}
		
		String fullname = clazz.getName();

		if (basicTypeMap.containsKey(fullname)) {
			return basicTypeMap.get(fullname);
		}

		if (javax.xml.transform.Source.class.isAssignableFrom(clazz)) {
			return XSD_BASE64;
		}

		if (org.w3c.dom.Document.class.isAssignableFrom(clazz)) {
			return XSD_ANY;
		}

		if (org.w3c.dom.Node.class.isAssignableFrom(clazz)) {
			return XSD_ANY;
		}

		if (javax.xml.transform.Source.class.isAssignableFrom(clazz)) {
			return XSD_BASE64;
		}

		if (java.awt.Image.class.isAssignableFrom(clazz)) {
			return XSD_BASE64;
		}

		return null;
	}

	/**
	 * For a name like "int" the map answers before Class.forName, which cannot load primitive
	 * names; unknown names, and exceptions thrown while loading, give null.
	 */
	static public QName getBasicTypeQName(String name) {
		if (name == null) {
			return null;
		}
		if (basicTypeMap.containsKey(name)) {
			return basicTypeMap.get(name);
		}

		try {
			Class<?> clazz = Class.forName(name);

			return getBasicTypeQName(clazz);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Maps a primitive name to its wrapper class name, e.g. "int" to "java.lang.Integer"; any
	 * other string, such as "java.lang.String" or "[I", is returned unchanged. type must not be
	 * null, since equals is called on it. "char" is handled here although neither char nor
	 * Character is a key in basicTypeMap.
	 */
	static public String getWrappedType(String type){
		if(type.equals("int")){
			return "java.lang.Integer";
		}
		else if(type.equals("float")){
			return "java.lang.Float";
		}
		else if(type.equals("double")){
			return "java.lang.Double";
		}
		else if(type.equals("long")){
			return "java.lang.Long";
		}
		else if(type.equals("boolean")){
			return "java.lang.Boolean";
		}
		else if(type.equals("byte")){
			return "java.lang.Byte";
		}
		else if(type.equals("char")){
			return "java.lang.Character";
		}
		else if(type.equals("short")){
			return "java.lang.Short";
		}
		else{
			return type;
		}
	}

}
