/*
 * Models an XSD simple type: its name, the base type it restricts, and an optional list of allowed
 * enumeration values.
 */
package nc.uap.ws.gen.model.xsd;

import java.util.List;

public class SimpleType implements XSDType {
	private String baseType;
	private String typeName;
	/**
	 * Holds the allowed values. It stays null until set, because the class does not create an
	 * empty list.
	 */
	private List<String> restrictionEnumerationList;
	
	
	
	public List<String> getRestrictionEnumerationList() {
		return restrictionEnumerationList;
	}

	public void setRestrictionEnumerationList(List<String> restrictionEnumerationList) {
		this.restrictionEnumerationList = restrictionEnumerationList;
	}

	public String getBaseType() {
		return baseType;
	}

	public void setBaseType(String baseType) {
		this.baseType = baseType;
	}
	
	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String selfType) {
		this.typeName = selfType;
	}

}
