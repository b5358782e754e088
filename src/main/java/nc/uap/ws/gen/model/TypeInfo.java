package nc.uap.ws.gen.model;

/**
 * A Java type as a code writer prints it: its simple signature ("List"), its full name
 * ("java.util.List"), its type arguments and its array depth.
 */
public class TypeInfo {
	private String signature;
	private String fullSignature;
	private TypeInfo[] genericType;
	private boolean primitive = false;
	private int arrayDepth = 0;

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getFullSignature() {
		return fullSignature;
	}

	public void setFullSignature(String fullSignature) {
		this.fullSignature = fullSignature;
	}

	public TypeInfo[] getGenericType() {
		return genericType;
	}

	public void setGenericType(TypeInfo[] genericType) {
		this.genericType = genericType;
	}

	public boolean isPrimitive() {
		return primitive;
	}

	public void setPrimitive(boolean primitive) {
		this.primitive = primitive;
	}

	public int getArrayDepth() {
		return arrayDepth;
	}

	public void setArrayDepth(int arrayDepth) {
		this.arrayDepth = arrayDepth;
	}
}
