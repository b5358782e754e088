/*
 * Holds the description of one service-interface method: its name, return type, ordered parameters
 * and declared exceptions. Three getters turn that model into Java source fragments: the return
 * type, the parameter list and the throws clause, each built from the signatures of the TypeInfo
 * values it holds. Each rendering is recomputed on every call, and the result is stored in the
 * matching string field.
 */
package nc.uap.ws.gen.model.sei;

import java.util.ArrayList;
import java.util.List;

import nc.uap.ws.gen.model.TypeInfo;

public class MethodInfo {
	private String methodName;

	private TypeInfo retType;
	
	private List<ParameterInfo> params = new ArrayList<ParameterInfo>();
	
	private List<TypeInfo> exceptions = new ArrayList<TypeInfo>();
	
	private String retString;
	
	private String paramDiagram;
	
	private String exceptionDiagram;
	
	public List<TypeInfo> getExceptions() {
		return exceptions;
	}

	public void setExceptions(List<TypeInfo> exceptions) {
		this.exceptions = exceptions;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public List<ParameterInfo> getParams() {
		return params;
	}

	public void setParams(List<ParameterInfo> params) {
		this.params = params;
	}

	public TypeInfo getRetType() {
		return retType;
	}

	public void setRetType(TypeInfo retType) {
		this.retType = retType;
	}
	
	/**
	 * Renders each parameter as its type signature, any generic arguments in angle brackets, a
	 * space and the parameter name, with parameters joined by a bare comma. For a String parameter
	 * named name and a List with an Integer argument named ids, the result is "String
	 * name,List<Integer> ids". An empty list gives "" and leaves the stored field unchanged.
	 */
	public String getParamDiagram(){
		int num = getParams().size();
		if(num == 0){
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for(ParameterInfo param : getParams()){
			TypeInfo t = param.getType();
			TypeInfo[] genericType = t.getGenericType();
			StringBuilder genericString = new StringBuilder();
			if(genericType != null && genericType.length > 0){
				genericString.append("<");
				for(int i=0;i<genericType.length-1;i++){
					genericString.append(genericType[i].getSignature() + ", ");
				}
				genericString.append(genericType[genericType.length-1].getSignature() + ">");
			}
			builder.append(t.getSignature() + genericString.toString() + " "+ param.getParamName());
			// Comma placement depends on each parameter's index, not its place in the loop, so
			// indexes must run 0 to n-1 in list order.
			if(param.getIndex() < num -1){
				builder.append(",");
			}
		}
		paramDiagram = builder.toString();
		return paramDiagram;
	}
	
	/**
	 * Gives "throws A, B" for two exceptions, and "" with no "throws" keyword when the list is
	 * empty.
	 */
	public String getExceptionDiagram(){
		int num = getExceptions().size();
		if(num == 0){
			return "";
		}
		StringBuilder builder = new StringBuilder("throws ");
		for(int i=0;i<num-1;i++){
			builder.append(exceptions.get(i).getSignature()+", ");
		}
		builder.append(exceptions.get(num-1).getSignature());
		exceptionDiagram = builder.toString();
		return exceptionDiagram;
	}
	
	/**
	 * A null return type stands for void. Otherwise the signature is followed by any generic
	 * arguments, for example a Map with String and Integer arguments gives "Map<String, Integer>".
	 */
	public String getRetString(){
		if(retType == null){
			retString = "void";
		}else{
			TypeInfo[] generic = retType.getGenericType();
			if(generic != null && generic.length != 0){
				StringBuilder genericString = new StringBuilder("<");
				if(generic != null && generic.length > 0){
					for(int i=0;i<generic.length-1;i++){
						genericString.append(generic[i].getSignature() + ", ");
					}
					genericString.append(generic[generic.length-1].getSignature() + ">");
				}
				retString = retType.getSignature() + genericString.toString();
			}else{
				retString = retType.getSignature();
			}
			// Only an array depth of exactly 1 adds "[]". Any other depth adds nothing.
			if(retType.getArrayDepth() == 1){
				retString += "[]";
			}
		}
		return retString;
	}
}
