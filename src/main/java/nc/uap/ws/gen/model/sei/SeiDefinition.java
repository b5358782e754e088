/*
 * Mutable holder for an endpoint interface that a generator fills and a writer reads. Every field
 * starts null, so getMethods, getImports and getCascadeBeanName return null until set. Each setter
 * stores the given collection itself, so later changes to that collection show through.
 */
package nc.uap.ws.gen.model.sei;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import nc.uap.ws.gen.model.AbstractDefinition;

/**
 * Service endpoint interface model: package, name, methods, the classes to import and the schema
 * types whose beans are to be generated next.
 */
public class SeiDefinition extends AbstractDefinition {
	private String packageName;
	private String name;
	private List<MethodInfo> methods;
	private Set<String> imports;
	/**
	 * Schema types met in method signatures; their beans are generated after this interface.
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

	public List<MethodInfo> getMethods() {
		return methods;
	}

	public void setMethods(List<MethodInfo> methods) {
		this.methods = methods;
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
