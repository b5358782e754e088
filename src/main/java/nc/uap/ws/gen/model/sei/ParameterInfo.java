/*
 * Describes one method parameter by its position, its TypeInfo and its name.
 */
package nc.uap.ws.gen.model.sei;

import nc.uap.ws.gen.model.TypeInfo;

public class ParameterInfo {
	private int index = 0;
	

	private TypeInfo type;
	
	private String paramName;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getParamName() {
		// With no name set, the name is built from the index and then kept. For example, index 2
		// gives "param2", and later index changes do not alter it.
		if(paramName == null){
			paramName = "param"+index;
		}
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public TypeInfo getType() {
		return type;
	}

	public void setType(TypeInfo type) {
		this.type = type;
	}
}
