package nc.uap.ws.wsdl;

import java.io.IOException;

import javax.wsdl.xml.WSDLLocator;

import org.granite.is.ISResolver;
import org.xml.sax.InputSource;

/**
 * Locates a WSDL document and the documents it imports through an ISResolver. A main document
 * that can't be read gives no input source, which the WSDL reader reports.
 */
public class WSDLLocatorImpl implements WSDLLocator {
	private String wsdlURI;
	private ISResolver resolver;
	private String baseURI;
	private String latestImportURI;

	public WSDLLocatorImpl(String wsdlURI, ISResolver resolver) {
		this.wsdlURI = wsdlURI;
		this.resolver = resolver;
		this.baseURI = wsdlURI;
	}

	public InputSource getBaseInputSource() {
		InputSource source = open(wsdlURI, null);
		if (source != null) {
			baseURI = source.getSystemId();
		}
		return source;
	}

	public InputSource getImportInputSource(String parentLocation, String importLocation) {
		InputSource source = open(importLocation, parentLocation);
		latestImportURI = source == null ? importLocation : source.getSystemId();
		// wsdl4j doesn't check an imported WSDL's source for null: one that can't be opened carries
		// only its system id, and the reader then reports the failure to read it
		return source == null ? new InputSource(importLocation) : source;
	}

	private InputSource open(String location, String base) {
		try {
			return resolver.resolve(null, location, base);
		} catch (IOException e) {
			return null;
		}
	}

	public String getBaseURI() {
		return baseURI;
	}

	public String getLatestImportURI() {
		return latestImportURI;
	}

	public void close() {
	}
}
