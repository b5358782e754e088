/*
 * Empty serializable component of a cache group, bound to the XML element "cache".
 */
package nc.bs.cache.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 缓存组中的一个缓存组件。
 */
@XmlRootElement(name="cache")
public class Cache implements Serializable {

	private static final long serialVersionUID = 1L;
}
