/*
 * Marker interface with no members, implemented by ComplexType and SimpleType.
 */
package nc.uap.ws.gen.model.xsd;

public interface XSDType {
	
}
