package nc.uap.ws.resolver;

import java.util.HashMap;
import java.util.Map;

/**
 * The catalog of locations: a document location mapped to the one to read instead. Locations
 * not in it resolve against the document that names them; it starts empty.
 */
public class CatalogManager {
	private Map<String, String> catalog = new HashMap<String, String>();

	public Map<String, String> getCatalog() {
		return catalog;
	}
}
