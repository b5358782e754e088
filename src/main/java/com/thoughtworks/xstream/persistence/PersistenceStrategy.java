package com.thoughtworks.xstream.persistence;

import java.util.Iterator;

/**
 * A PersistenceStrategy allows an application to
 * control the storing, accessing and deleting of XML-type key-Object pairs.
 *
 */

public interface PersistenceStrategy {

	public Iterator iterator();

	/**
	 * Number of key-object pairs currently stored.
	 */
	public int size();

	public Object get(Object key);

	/**
	 * Adds an object indexed by key to the map.
	 *
	 * All keys and objects must not be <code>null</code> and must
	 * implement equals() consistently. Otherwise the contract
	 * of storing objects is not fulfilled and will cause the
	 * map to misbehave.
	 *
	 * @return the old object
	 */

	public Object put(Object key, Object object);

	/**
	 * Deletes the pair indexed by key.
	 */
	public Object remove(Object key);

}
