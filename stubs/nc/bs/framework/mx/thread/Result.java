package nc.bs.framework.mx.thread;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the application server's monitoring row: named values, kept in the order set.
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void setAttributeValue(String name, Object value) {
		values.put(name, value);
	}

	public Object getAttributeValue(String name) {
		return values.get(name);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
