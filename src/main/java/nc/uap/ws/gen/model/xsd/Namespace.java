/*
 * Value type for a namespace URI and its prefix. equals and hashCode treat a null field as equal
 * only to null, so two instances built from the same strings match in hash-based collections.
 */
package nc.uap.ws.gen.model.xsd;

/**
 * An XML namespace and the prefix it is written with; equal by URI and prefix.
 */
public class Namespace {
	public static final Namespace XSD = new Namespace("http://www.w3.org/2001/XMLSchema", "xsd");
	public static final Namespace JAXB = new Namespace("http://java.sun.com/xml/ns/jaxb", "jaxb");

	private String uri;
	private String prefix;

	public Namespace() {
	}

	public Namespace(String uri, String prefix) {
		this.uri = uri;
		this.prefix = prefix;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Namespace)) {
			return false;
		}
		Namespace n = (Namespace) o;
		return (uri == null ? n.uri == null : uri.equals(n.uri))
				&& (prefix == null ? n.prefix == null : prefix.equals(n.prefix));
	}

	@Override
	public int hashCode() {
		// Computes uri hash * 31 + prefix hash, with null counting as 0, so it agrees with equals.
		return (uri == null ? 0 : uri.hashCode()) * 31 + (prefix == null ? 0 : prefix.hashCode());
	}

	@Override
	public String toString() {
		return prefix + "=" + uri;
	}
}
