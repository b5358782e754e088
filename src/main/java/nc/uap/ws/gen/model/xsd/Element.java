package nc.uap.ws.gen.model.xsd;

/**
 * XSD element model: a name with either a type ("prefix:Name") or a nested anonymous complex
 * type; the namespace of its type when that has to be declared; maxOccurs ("unbounded" for
 * arrays, lists and maps; null for once).
 */
public class Element {
	private String name;
	private String type;
	private Namespace namespace;
	private ComplexType nestedType;
	private String maxOccurs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Namespace getNamespace() {
		return namespace;
	}

	public void setNamespace(Namespace namespace) {
		this.namespace = namespace;
	}

	public ComplexType getNestedType() {
		return nestedType;
	}

	public void setNestedType(ComplexType nestedType) {
		this.nestedType = nestedType;
	}

	public String getMaxOccurs() {
		return maxOccurs;
	}

	public void setMaxOccurs(String maxOccurs) {
		this.maxOccurs = maxOccurs;
	}
}
