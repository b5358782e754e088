/*
 * Gathers everything needed to write one XML schema. This includes the bean package and target
 * namespace, the element and attribute form defaults, the declared and imported namespaces, and
 * lists of elements, complex types and simple types. The constructor adds the JAXB namespace and
 * creates empty lists. Complex types go through addComplexType, which skips any name already
 * present. The other lists are filled through the live collections their getters return.
 */
package nc.uap.ws.gen.model.xsd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nc.uap.ws.gen.model.AbstractDefinition;

public class XmlSchemaDefinition extends AbstractDefinition{
	

	private String beanPackage;

	private String targetNamespace;
	
	/**
	 * Defaults to qualified, so local elements carry the target namespace unless this is changed.
	 */
	private String elementFormDefault = "qualified";
	
	private String attributeFormDefault = "unqualified";
	
	/**
	 * Always starts with the JAXB namespace, and being a set it ignores duplicate additions.
	 */
	private Set<Namespace> namespaces;
	

	private Set<Namespace> importNamespace = new HashSet<Namespace>();
	
	
	private List<Element> elementList;
	

	private List<ComplexType> complexTypeList;
	
	private List<SimpleType> simpleTypeList;
	
	public List<SimpleType> getSimpleTypeList() {
		return simpleTypeList;
	}

	public XmlSchemaDefinition(){
		namespaces = new HashSet<Namespace>();
		namespaces.add(Namespace.JAXB);
		elementList = new ArrayList<Element>();
		complexTypeList = new ArrayList<ComplexType>();
		simpleTypeList = new ArrayList<SimpleType>();
	}
	public String getElementFormDefault() {
		return elementFormDefault;
	}

	public void setElementFormDefault(String elementFormDefault) {
		this.elementFormDefault = elementFormDefault;
	}

	public Set<Namespace> getImportNamespace() {
		return importNamespace;
	}

	public void setImportNamespace(Set<Namespace> importNamespace) {
		this.importNamespace = importNamespace;
	}

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}
	


	public String getBeanPackage() {
		return beanPackage;
	}

	public void setBeanPackage(String beanPackage) {
		// The package must not be null. Any name starting with "java" gets a prefix, so
		// "java.util" becomes "ncjws.java.util". The "javax" check is already covered by the
		// "java" check.
		if(beanPackage.startsWith("java") || beanPackage.startsWith("javax")){
			this.beanPackage = "ncjws."+beanPackage;
		}else{
			this.beanPackage = beanPackage;
		}
	}



	public Set<Namespace> getNamespaces() {
		return namespaces;
	}

	public List<ComplexType> getComplexTypeList() {
		return complexTypeList;
	}

	/**
	 * Type names are compared with equals, so the first type added under a name wins and later
	 * ones are dropped. Every stored type needs a non-null name for this loop to work.
	 */
	public void addComplexType(ComplexType type) {
		for(ComplexType c : complexTypeList){
			if(c.getTypeName().equals(type.getTypeName())){
				return;
			}
		}
		complexTypeList.add(type);
	}

	public List<Element> getElementList() {
		return elementList;
	}

	public String getAttributeFormDefault() {
		return attributeFormDefault;
	}

	public void setAttributeFormDefault(String attributeFormDefault) {
		this.attributeFormDefault = attributeFormDefault;
	}

}
