/*
 * Describes a SOAP binding for a port type: its name, its transport and the binding style and use.
 * Every value has a setter, and all but the name and port type start with defaults.
 */
package nc.uap.ws.gen.model.wsdl;

public class BindingInfo {
	/**
	 * The default transport is the standard SOAP over HTTP URI.
	 */
	private String soapTransport = "http://schemas.xmlsoap.org/soap/http";
	
	private String bindingName;
	private PortTypeInfo portType;
	/**
	 * The style and use together default to document/literal.
	 */
	private String style = "document";
	private String use = "literal";
	
	public String getSoapTransport() {
		return soapTransport;
	}
	public void setSoapTransport(String soapTransport) {
		this.soapTransport = soapTransport;
	}
	public String getBindingName() {
		return bindingName;
	}
	public void setBindingName(String bindingName) {
		this.bindingName = bindingName;
	}
	public PortTypeInfo getPortType() {
		return portType;
	}
	public void setPortType(PortTypeInfo portType) {
		this.portType = portType;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getUse() {
		return use;
	}
	public void setUse(String use) {
		this.use = use;
	}
}
