/*
 * Carries the settings for a generation run: string key constants for the WSDL, XSD and SEI
 * conversions, the cascade and force flags, and one Properties table that callers fill and read
 * back by key. String values and arbitrary objects go into that same table, so setProperty and
 * saveObject overwrite each other for a shared key.
 */
package nc.uap.ws.gen.core;

import java.util.Properties;

public class GenEnv{
	public static final String RETURN_STRING = "retMsg";

	/**
	 * WSDL所在的路径（文件路径）
	 */
	public static final String WSDL2SEI_WSDLPATH = "wsdl2sei.wsdlpath";

	/**
	 * 数据类型所在的模块的源代码目录
	 */
	public static final String WSDL2SEI_SRCDIR = "wsdl2sei.srcdir";

	/**
	 * XSD所在的路径
	 */
	public static final String XSD2JAVA_XSDPATH = "xsd2java.xsdpath";

	/**
	 * 所需要产生的类型QName
	 */
	public static final String XSD2JAVA_TYPEQNAME = "xsd2java.typeqname";

	/**
	 * Schema Repo，用于存放需要查找的类型
	 */
	public static final String XSD2JAVA_SCHEMAREPO = "xsd2java.schemaRepo";

	/**
	 * Java 产生的路径
	 */
	public static final String XSD2JAVA_SRCDIR = "xsd2java.srcdir";

	/**
	 * ClassPath目录。从该目录查找源代码。在SEI2WSDL与Java2XSD都适用
	 */
	public static final String SEI2WSDL_BASEDIR = "sei2wsdl.basedir";
	public static final String SEI2WSDL_SEI_SRC = "sei2wsdl.sei.src";

	/**
	 * SEI的类名
	 */
	public static final String SEI2WSDL_SEICLASS = "sei2wsdl.sei";

	/**
	 * ClassPath目录。从该目录查找源代码。在SEI2WSDL与Java2XSD都适用
	 */
	public static final String JAVA2XSD_BASEDIR = "java2xsd.basedir";

	/**
	 * 要派生XSD的数据类型类名
	 */
	public static final String JAVA2XSD_BEAN = "java2xsd.bean";

	private boolean cascade;
	private boolean force;

	public boolean isCascade() {
		return this.cascade;
	}

	public void setCascade(boolean cascade) {
		this.cascade = cascade;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
	
	/**
	 * Backs both accessor pairs: as a Hashtable it throws NullPointerException for a null key or
	 * value, and getProperty returns null for a key whose stored value is not a String, so objects
	 * put with saveObject are readable only through getObject.
	 */
	private Properties props = new Properties();

	public void setProperty(String key, String value) {
		props.setProperty(key, value);
	}

	/**
	 * 获取属性值
	 */
	public String getProperty(String key) {
		return props.getProperty(key);
	}

	public void saveObject(String key,Object obj){
		props.put(key, obj);
	}

	public Object getObject(String key){
		return props.get(key);
	}
}
