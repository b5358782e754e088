/*
 * WSDL service with a single port: the service and port names, the endpoint address and the
 * binding that port uses. All four start null.
 */
package nc.uap.ws.gen.model.wsdl;

public class ServiceInfo {
	private String name;
	private String portName;
	private String address;
	private BindingInfo bindingInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public BindingInfo getBindingInfo() {
		return bindingInfo;
	}

	public void setBindingInfo(BindingInfo bindingInfo) {
		this.bindingInfo = bindingInfo;
	}
}
