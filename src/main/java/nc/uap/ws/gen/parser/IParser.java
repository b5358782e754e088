/*
 * Common contract: parse builds and returns one generated model, throwing on failure.
 */
package nc.uap.ws.gen.parser;

public interface IParser<T> {

    public T parse()
            throws Exception;
}
