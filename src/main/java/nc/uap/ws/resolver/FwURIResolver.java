/*
 * Adapts an ISResolver to XmlSchema's URIResolver, passing namespace, location and base through
 * unchanged.
 */
package nc.uap.ws.resolver;

import java.io.IOException;

import org.apache.ws.commons.schema.resolver.URIResolver;
import org.granite.is.ISResolver;
import org.xml.sax.InputSource;

/**
 * XmlSchema's resolver of imported and included schemas, through an ISResolver.
 */
public class FwURIResolver implements URIResolver {
	private ISResolver resolver;

	public FwURIResolver(ISResolver resolver) {
		this.resolver = resolver;
	}

	public InputSource resolveEntity(String targetNamespace, String schemaLocation, String baseUri) {
		try {
			return resolver.resolve(targetNamespace, schemaLocation, baseUri);
		} catch (IOException e) {
			throw new IllegalArgumentException("can't read schema " + schemaLocation + " from " + baseUri, e);
		}
	}
}
