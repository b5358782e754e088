/*
 * Mutable holder that a generator fills and a code writer reads. No field is initialized, so each
 * getter returns null until its setter runs. The setters keep the given list or set itself, not a
 * copy, so later changes to that collection show through.
 */
package nc.uap.ws.gen.model.bean;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import nc.uap.ws.gen.model.AbstractDefinition;
import nc.uap.ws.gen.model.TypeInfo;

/**
 * Bean model: package, name, parent type, fields, the classes to import and the schema types whose
 * beans are to be generated next.
 */
public class BeanDefinition extends AbstractDefinition {
	private String packageName;
	private String name;
	private TypeInfo parent;
	private List<FieldInfo> fields;
	/**
	 * Fully qualified names to import; a Set, so a type used by several fields is listed once.
	 */
	private Set<String> imports;
	/**
	 * Schema types met while building this bean whose own beans have to be generated afterwards.
	 */
	private List<QName> cascadeBeanName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TypeInfo getParent() {
		return parent;
	}

	public void setParent(TypeInfo parent) {
		this.parent = parent;
	}

	public List<FieldInfo> getFields() {
		return fields;
	}

	public void setFields(List<FieldInfo> fields) {
		this.fields = fields;
	}

	public Set<String> getImports() {
		return imports;
	}

	public void setImports(Set<String> imports) {
		this.imports = imports;
	}

	public List<QName> getCascadeBeanName() {
		return cascadeBeanName;
	}

	public void setCascadeBeanName(List<QName> cascadeBeanName) {
		this.cascadeBeanName = cascadeBeanName;
	}
}
