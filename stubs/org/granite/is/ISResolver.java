package org.granite.is;

import java.io.IOException;

import org.xml.sax.InputSource;

/**
 * Stand-in for the outside input-source resolver interface: gives the document at systemId,
 * resolved against baseURI.
 */
public interface ISResolver {

	InputSource resolve(String publicId, String systemId, String baseURI) throws IOException;
}
