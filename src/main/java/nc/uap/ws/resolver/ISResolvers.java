package nc.uap.ws.resolver;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import org.granite.is.ISResolver;
import org.xml.sax.InputSource;

public class ISResolvers {

	/**
	 * A resolver that maps a location through the catalog, then resolves it against the base URI
	 * (or, with none, takes it as a URI or a file path) and opens it.
	 */
	public static ISResolver createResolver(final Map<String, String> catalog) {
		return new ISResolver() {
			public InputSource resolve(String publicId, String systemId, String baseURI) throws IOException {
				String location = catalog.containsKey(systemId) ? catalog.get(systemId) : systemId;
				URI uri;
				try {
					if (baseURI != null) {
						uri = new URL(new URL(baseURI), location).toURI(); // a jar: base too
					} else if (location.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
						uri = new URI(location);
					} else {
						uri = new File(location).toURI();
					}
				} catch (URISyntaxException e) {
					throw new IOException(e);
				}
				InputSource source = new InputSource(uri.toURL().openStream());
				source.setSystemId(uri.toString());
				return source;
			}
		};
	}
}
