/*
 * Finds the read/write properties of a class by reflection when the object is built. Each one is
 * recorded under its property name with its raw class and its generic return type. Only getters
 * that have a matching public setter count. Throwable subclasses skip their message and stack
 * trace properties.
 */
package nc.uap.ws.gen.model.xsd;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BeanModel {
	
	private Class bean;
	
	private Map<String, Class> infoMap;
	
	private Map<String, Type> typeMap;
	
	private Set<String> excludeProperty;
	
	public BeanModel(Class bean){
		this.bean = bean;
		this.infoMap = new HashMap<String, Class>();
		this.typeMap = new HashMap<String, Type>();
		excludeProperty = new HashSet<String>();
		constructMap();
	}
	
	public Map<String, Class> getInfoMap(){
		return infoMap;
	}
	
	public Type getAttributeType(String attribute){
		return typeMap.get(attribute);
	}
	
	private void constructMap() {
		// These properties are removed for any exception or error class, so only the fields that
		// class adds itself are kept.
		if(Throwable.class.isAssignableFrom(bean)){
			excludeProperty.add("message");
			excludeProperty.add("stackTrace");
		}
		// Only methods declared on this class itself are scanned, so getters that are only
		// inherited are not listed.
		Method[] methods = bean.getDeclaredMethods();
		
		for (Method m : methods) {
			
			if(Modifier.isPublic(m.getModifiers()) && (m.getName().startsWith("get") 
					|| m.getName().startsWith("is"))){
				Class c = m.getReturnType();
				int index = m.getName().startsWith("get")?3:2;
				String setMethodName = "set"+m.getName().substring(index) ;
				try {
					
					// The setter must be public and take exactly the getter's return type, or the
					// property is skipped.
					bean.getMethod(setMethodName, c);
					
				} catch (SecurityException e) {
					continue;
				} catch (NoSuchMethodException e) {
					continue;
				}
				// Lowercases the first letter after the prefix, so getUserName gives userName and
				// isActive gives active.
				String first = m.getName().substring(index, index+1);
				String tail = m.getName().substring(index+1);
				String attribute = first.toLowerCase()+tail;
				if(!excludeProperty.contains(attribute)){
					getInfoMap().put(attribute,c);
					Type type = m.getGenericReturnType();
					typeMap.put(attribute, type);
				}
			}
		}
	}

}
