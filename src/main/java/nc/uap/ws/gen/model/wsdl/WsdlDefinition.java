/*
 * Root of the WSDL model. The target namespace and SEI package are set by the caller. The schema,
 * message list, port type, binding and service are created with the object and have getters only,
 * so callers fill them in place and they are never null.
 */
package nc.uap.ws.gen.model.wsdl;

import java.util.ArrayList;
import java.util.List;

import nc.uap.ws.gen.model.AbstractDefinition;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;

/**
 * WSDL model: its schema, messages, port type, binding and service, which exist from the start
 * for Java2WSDLParser to fill.
 */
public class WsdlDefinition extends AbstractDefinition {
	private String targetNamespace;
	private String seiPackage;
	private XmlSchemaDefinition schemaInfo = new XmlSchemaDefinition();
	/**
	 * A plain List, so adding a message whose name is already present adds a second one;
	 * MessageInfo equality by name lets a caller test with contains first.
	 */
	private List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
	private PortTypeInfo portTypeInfo = new PortTypeInfo();
	private BindingInfo bindingInfo = new BindingInfo();
	private ServiceInfo serviceInfo = new ServiceInfo();

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public String getSeiPackage() {
		return seiPackage;
	}

	public void setSeiPackage(String seiPackage) {
		this.seiPackage = seiPackage;
	}

	public XmlSchemaDefinition getSchemaInfo() {
		return schemaInfo;
	}

	public List<MessageInfo> getMessageInfoList() {
		return messageInfoList;
	}

	public PortTypeInfo getPortTypeInfo() {
		return portTypeInfo;
	}

	public BindingInfo getBindingInfo() {
		return bindingInfo;
	}

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}
}
