/*
 * Describes one operation by its name, its input and output messages and a list of fault messages.
 * The fields are public, so they can also be read and set without the accessors.
 */
package nc.uap.ws.gen.model.wsdl;

import java.util.List;

public class OperationInfo {
	public String name;
	public MessageInfo input = null;
	public MessageInfo output = null;
	/**
	 * Stays null, not empty, until a list is set, so readers must check for null.
	 */
	public List<MessageInfo> faults = null;
	
	public MessageInfo getInput() {
		return input;
	}
	public void setInput(MessageInfo input) {
		this.input = input;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public MessageInfo getOutput() {
		return output;
	}
	public void setOutput(MessageInfo output) {
		this.output = output;
	}
	public List<MessageInfo> getFaults() {
		return faults;
	}
	public void setFaults(List<MessageInfo> faults) {
		this.faults = faults;
	}
}
