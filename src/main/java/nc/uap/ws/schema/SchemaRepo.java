package nc.uap.ws.schema;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Types;
import javax.wsdl.extensions.schema.Schema;
import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.apache.ws.commons.schema.resolver.URIResolver;

/**
 * The schemas a generation run looks types and elements up in: a schema file, or the schemas in a
 * WSDL definition's types (and in the definitions it imports).
 */
public class SchemaRepo {
	private XmlSchemaCollection collection;
	private URIResolver resolver;
	private Set<Definition> retrieved = new HashSet<Definition>();

	public SchemaRepo(XmlSchemaCollection collection, URIResolver resolver) {
		this.collection = collection;
		this.resolver = resolver;
		collection.setSchemaResolver(resolver);
	}

	/**
	 * Loads the schemas of a WSDL definition; a null definition, or one already loaded, loads nothing.
	 */
	public void retrieveXmlSchema(Definition definition) {
		if (definition == null || !retrieved.add(definition)) { // each definition once
			return;
		}
		Types types = definition.getTypes();
		if (types != null) {
			for (Object o : types.getExtensibilityElements()) {
				if (o instanceof Schema) {
					collection.setBaseUri(definition.getDocumentBaseURI());
					collection.read(((Schema) o).getElement(), definition.getDocumentBaseURI());
				}
			}
		}
		for (Object imports : definition.getImports().values()) {
			for (Object i : (List<?>) imports) {
				retrieveXmlSchema(((Import) i).getDefinition());
			}
		}
	}

	/**
	 * Loads a schema from a file path, or else from a class-path resource of that name.
	 */
	public void loadSchema(String path) {
		URL resource = SchemaRepo.class.getResource(path);
		String location = new File(path).exists() || resource == null ? path : resource.toString();
		org.xml.sax.InputSource source = resolver.resolveEntity(null, location, null);
		collection.setBaseUri(source.getSystemId());
		collection.read(source, null);
	}

	public XmlSchemaElement getElementByQName(QName name) {
		return collection.getElementByQName(name);
	}

	public XmlSchemaType getTypeByQName(QName name) {
		return collection.getTypeByQName(name);
	}
}
