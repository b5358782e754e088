package nc.uap.ws.gen.model.wsdl;

/**
 * A WSDL message with its one part, referring to a schema element ("ns0:name"); equal by name.
 */
public class MessageInfo {
	private String name;
	private String partName;
	private String element;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MessageInfo && name != null && name.equals(((MessageInfo) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
