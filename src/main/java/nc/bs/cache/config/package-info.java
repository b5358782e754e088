/**
 * Binds this package's JAXB types to the cacheconfig namespace, mapping fields rather than
 * getters.
 */
@XmlSchema(namespace = "http://www.vendor.example/NC/cache/cacheconfig")
@XmlAccessorType(XmlAccessType.FIELD)
package nc.bs.cache.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchema;
