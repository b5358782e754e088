/*
 * WSDL port type: a name and an operation list that starts empty and, having no setter, is filled
 * through the list the getter returns.
 */
package nc.uap.ws.gen.model.wsdl;

import java.util.ArrayList;
import java.util.List;

public class PortTypeInfo {
	private String name;
	private List<OperationInfo> operationInfoList = new ArrayList<OperationInfo>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<OperationInfo> getOperationInfoList() {
		return operationInfoList;
	}
}
