/*
 * Models an XSD complex type. It has a name, an abstract flag, an element indicator, an ordered
 * list of inner elements, and an optional extension namespace with a base type name. The
 * constructor starts it with an empty element list and a sequence indicator. The class implements
 * XSDType so it can be handled together with simple types.
 */
package nc.uap.ws.gen.model.xsd;

import java.util.ArrayList;
import java.util.List;

public class ComplexType implements XSDType {
	
	private String typeName;
	/**
	 * Reported by isAbstract, which does not follow the usual getter name for this field.
	 */
	private boolean abstractAttribute = false;
	
	private ElementIndecator indecator;
	
	private List<Element> innerElements;
	
	/**
	 * Used together with baseTypeName to describe the type this one extends.
	 */
	private Namespace extention;
	private String baseTypeName;
	
	public boolean hasInnerElements(){
		// Returns false both for a null list and for an empty one, since setInnerElements can
		// store null.
		if(innerElements == null || innerElements.size() == 0){
			return false;
		}
		return true;
	}
	
	public ComplexType(){
		innerElements = new ArrayList<Element>();
		// Sequence is the default, so elements stay ordered unless changed.
		setIndecator(ElementIndecator.SEQUENCE);
	}

	public ElementIndecator getIndecator() {
		return indecator;
	}

	public void setIndecator(ElementIndecator indecator) {
		this.indecator = indecator;
	}

	public List<Element> getInnerElements() {
		return innerElements;
	}

	public void setInnerElements(List<Element> innerElements) {
		this.innerElements = innerElements;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	/**
	 * Because the enum is private, callers outside this class cannot name its constants.
	 */
	private enum ElementIndecator{
		ALL,
		SEQUENCE,
		CHOICE
	}

	public Namespace getExtention() {
		return extention;
	}

	public void setExtention(Namespace extention) {
		this.extention = extention;
	}

	public String getBaseTypeName() {
		return baseTypeName;
	}

	public void setBaseTypeName(String baseTypeName) {
		this.baseTypeName = baseTypeName;
	}

	public boolean isAbstract() {
		return abstractAttribute;
	}

	public void setAbstractAttribute(boolean abstractAttribute) {
		this.abstractAttribute = abstractAttribute;
	}
}
