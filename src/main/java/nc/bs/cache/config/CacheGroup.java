/*
 * JAXB root element "cacheGroup" holding Cache entries, each written as a "cache" child element.
 * The list stays null until addCache or setCacheList supplies one, so getCacheList can return
 * null.
 */
package nc.bs.cache.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 缓存组，存放多个缓存组件。
 * 
 */
@XmlRootElement(name="cacheGroup")
public class CacheGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(name="cache")
	private List<Cache> cacheList = null;

	public void addCache(Cache c){
		if(cacheList==null){
			cacheList = new ArrayList<Cache>();
		}
		cacheList.add(c);
	}
	/**
	 * @return the cacheList
	 */
	public List<Cache> getCacheList() {
		return cacheList;
	}

	/**
	 * @param cacheList the cacheList to set
	 */
	public void setCacheList(List<Cache> cacheList) {
		this.cacheList = cacheList;
	}
}
