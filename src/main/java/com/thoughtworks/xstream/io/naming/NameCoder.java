/*
 * Encodes and decodes node and attribute names, with separate methods for each kind.
 */
package com.thoughtworks.xstream.io.naming;

public interface NameCoder {

	String encodeNode(String name);

	String encodeAttribute(String name);

	String decodeNode(String name);

	String decodeAttribute(String name);

}
