package nc.uap.ws.gen.model;

/**
 * Base of the generated definitions (schema, WSDL, interface and bean models).
 */
public abstract class AbstractDefinition {
}
