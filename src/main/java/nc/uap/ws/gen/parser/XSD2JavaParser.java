package nc.uap.ws.gen.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.model.TypeInfo;
import nc.uap.ws.gen.model.bean.BeanDefinition;
import nc.uap.ws.gen.model.bean.FieldInfo;
import nc.uap.ws.gen.util.StringUtil;
import nc.uap.ws.resolver.CatalogManager;
import nc.uap.ws.resolver.FwURIResolver;
import nc.uap.ws.resolver.ISResolvers;
import nc.uap.ws.schema.SchemaRepo;

import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaContentModel;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaType;

/**
 * XSD 2 JAVA Parser
 */
public class XSD2JavaParser implements IParser {

	/**
	 * Only LIST_STYLE is handled when resolving unbounded elements.
	 */
	private static int ARRAY_STYLE = 0;
	private static int LIST_STYLE = 1;

	// ARRAY_STYLE or LIST_STYLE for unbounded elements.
	private int style = LIST_STYLE;

	// 默认生成时的包名.
	public static String DEFAULT_PACKAGE = "nc.uap.ws.pojo";

	// 如果任何情况下都不能获得类名时,产生的默认类名
	public static String DEFAULT_CLASS_NAME = "Class1";

	private GenEnv env;
	private String xsdPath;
	private QName typeQName;

	private BeanDefinition definition;
	private SchemaRepo schemaRepo;

	// fullClassnames
	private Set<String> imports = new HashSet<String>();

	// to generate
	private List<QName> cascadeGenerateBean = new ArrayList<QName>();

	public XSD2JavaParser(GenEnv env) {
		super();
		this.env = env;
		definition = new BeanDefinition();
		init();
	}

	private void init() {

	}

	/**
	 * Taken from the environment if set, otherwise built from the XSD path. Cached after the first
	 * call.
	 */
	private QName getTypeQName() {
		if (typeQName != null) {
			return typeQName;
		}
		typeQName = (QName) env.getObject(GenEnv.XSD2JAVA_TYPEQNAME);
		if (typeQName != null) {
			return typeQName;
		}
		// if typeQName is not known , fallback to guess namespace
		String namespaceuri = inferNamespaceFromClassPath(getXSDPath());
		// Splitting on slashes and dots leaves the extension last, so the part before it is the
		// base name: "Person" for ".../Person.xsd". The path must have an extension.
		String[] tag = getXSDPath().split("[/.]");
		String localPart = tag[tag.length - 2];
		typeQName = new QName(namespaceuri, localPart);

		return typeQName;
	}

	private String getXSDPath() {
		if (xsdPath != null) {
			return xsdPath;
		}
		xsdPath = env.getProperty(GenEnv.XSD2JAVA_XSDPATH);
		return xsdPath;
	}

	private SchemaRepo fetchSchemaRepo() {
		if (this.schemaRepo != null) {
			return this.schemaRepo;
		}
		this.schemaRepo = (SchemaRepo) env
				.getObject(GenEnv.XSD2JAVA_SCHEMAREPO);
		if (this.schemaRepo != null) {// found in object.
			return this.schemaRepo;
		}
		String xsdPath = env.getProperty(GenEnv.XSD2JAVA_XSDPATH);
		SchemaRepo schemaRepo = new SchemaRepo(new XmlSchemaCollection(),
				new FwURIResolver(ISResolvers.createResolver(new CatalogManager().getCatalog())));

		if (xsdPath != null) {
			schemaRepo.loadSchema(xsdPath);
		}

		return schemaRepo;
	}

	private String getPackageName() {

		String packageName = inferPackageNameFromNamespace(getTypeQName()
				.getNamespaceURI());

		if (packageName != null) {
			return packageName;
		}
		// it inference the package name failed using namespace,fall back to
		// infer from class path
		packageName = inferPackageNameFromClassPath(getXSDPath());
		return packageName;
	}

	private static String inferPackageNameFromNamespace(String namespace) {

		if (StringUtil.isEmptyOrNull(namespace)) {
			return DEFAULT_PACKAGE;
		}
		String pname = null;

		// is this a url namespace?
		if (namespace.startsWith("http://")) {
			String[] t = namespace.substring(7).split("[/]");
			String reversePackage = t[0];

			// reverse the host parts to get the package name
			String[] tag = reversePackage.split("[.]");
			StringBuilder builder = new StringBuilder();

			for (int i = tag.length - 1; i >= 0; i--) {
				builder.append(tag[i]);
				if (i != 0) {
					builder.append(".");
				}
			}
			pname = builder.toString();
		} else if (namespace.startsWith("urn:")) {
			// A urn is used as the package as it stands after "urn:", so "urn:a.b" gives "a.b".
			pname = namespace.substring(4);
		} else {
			pname = DEFAULT_PACKAGE;
		}
		return pname;
	}

	private static String inferNamespaceFromClassPath(String cp) {

		String[] tag = cp.split("[/.]");
		StringBuilder builder = new StringBuilder("http://");
		// Starting at length - 3 skips the base name and the extension. Empty parts, such as the
		// one before the leading slash, are skipped.
		for (int i = tag.length - 3; i >= 0; i--) {
			if (tag[i] == null || tag[i].equals("")) {
				continue;
			}
			builder.append(tag[i]);

			// No dot is added after the part at index 1, because index 0 is the empty part before
			// the leading slash.
			if (i - 1 > 0 && !tag[i - 1].equals("")) {
				builder.append(".");
			}
		}

		builder.append("/");
		builder.append(tag[tag.length - 2]);
		return builder.toString();
	}

	public static void main(String[] args) {
		String str = "/nc/uap/test/pojo/Person.xsd";
		System.out.println(inferNamespaceFromClassPath(str));

		String[] tag = str.split("[/.]");
		String localPart = tag[tag.length - 2];
		System.out.println(localPart);
		System.out.println(String[].class.getName().substring(2));
	}

	/**
	 * Expects a leading slash: the part before it is skipped, and the last part, the file name, is
	 * dropped. "/nc/uap/test/pojo/Person.xsd" gives "nc.uap.test.pojo".
	 */
	private static String inferPackageNameFromClassPath(String cp) {
		String[] tag = cp.split("[/]");
		StringBuilder builder = new StringBuilder();
		// i = 1 : to skip the part before the leading slash
		for (int i = 1; i < tag.length - 1; i++) {
			builder.append(tag[i]);
			if (i != tag.length - 2) {
				builder.append(".");
			}
		}
		return builder.toString();
	}

	private String getBeanName() {
		// we can't get bean name from class path . (class path is a mixed
		// String , can't get localPart)
		return getTypeQName().getLocalPart();

	}

	/**
	 * Returns the base type of a complex content extension. Returns null when the type has its own
	 * particle, has no extension, or has a primitive base. A base that is not a basic type is also
	 * queued for generation.
	 */
	private TypeInfo getSuperType() {
		XmlSchemaType xst = fetchSchemaRepo().getTypeByQName(getTypeQName());
		if (xst instanceof XmlSchemaComplexType) {
			XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
			QName superQName = null;
			XmlSchemaParticle xsp = xsct.getParticle();
			if (xsp == null) {
				// search for extension.
				XmlSchemaComplexContentExtension extension = null;

				XmlSchemaContentModel xscm = xsct.getContentModel();
				if (xscm != null && xscm.getContent() instanceof XmlSchemaComplexContentExtension) {
					// Only a complex content extension is handled; simple content and
					// restrictions give no parent.
					extension = (XmlSchemaComplexContentExtension) xscm
							.getContent();
				}

				if (extension != null) {
					// superType = extension.
					superQName = extension.getBaseTypeName();

					TypeInfo typeInfo = new TypeInfo();
					if (superQName == null) {
						return null;
					}

					String typeString = findInTypeMapping(superQName);
					// if the parent class is basic java class,maybe we just
					// need to return it?
					if (typeString != null) {
						// A mapped name without a dot is a primitive, which cannot be a
						// superclass, so no parent is reported.
						if (typeString.lastIndexOf(".") < 0)
							return null; // basic type in soap case	
						
						typeInfo.setPrimitive(false);
						typeInfo.setFullSignature(typeString);
						typeInfo.setSignature(typeString.substring(typeString
								.lastIndexOf(".") + 1));
						typeInfo.setGenericType(null);
						addImport(typeString);
						return typeInfo;
					}

					String fullClassName = inferFullClassNameFromNamespace(superQName
							.getNamespaceURI());
					if (fullClassName != null) {
						typeInfo.setSignature(fullClassName
								.substring(fullClassName.lastIndexOf(".") + 1));
						typeInfo.setFullSignature(fullClassName);
						typeInfo.setGenericType(null);
						addImport(fullClassName);
						addToCascade(superQName);
						return typeInfo;
					}

				}
			}
		}
		return null;
	}

	/**
	 * Keeps one entry per namespace and local part, in the order first met. The parent queued by
	 * getSuperType therefore comes before field types.
	 */
	private void addToCascade(QName name) {
		for (QName qn : cascadeGenerateBean) {
			if (qn.getNamespaceURI().equals(name.getNamespaceURI())
					&& qn.getLocalPart().equals(name.getLocalPart())) {
				return;
			}
		}
		cascadeGenerateBean.add(name);
	}

	/**
	 * Matches both namespace and local part against the basic type map. Returns the Java name of
	 * the first key that matches, in the map's iteration order.
	 */
	private String findInTypeMapping(QName name) {
		String uri = name.getNamespaceURI();
		String local = name.getLocalPart();

		for (String key : TypeMapping.basicTypeMap.keySet()) {
			String turi = TypeMapping.basicTypeMap.get(key).getNamespaceURI();
			String tlocal = TypeMapping.basicTypeMap.get(key).getLocalPart();
			if (uri.equals(turi) && local.equals(tlocal)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Records an import unless the class is in java.lang, in no package (a name without a dot)
	 * or in the generated bean's own package.
	 */
	private void addImport(String fullClassName) {
		// java.lang.*
		if (fullClassName.startsWith("java.lang")) {
			return;
		}
		// in no package, or in the same package.
		if (fullClassName.lastIndexOf(".") < 0 || fullClassName.substring(0, fullClassName.lastIndexOf(".")).equals(
				getPackageName())) {
			return;
		}
		// arr
		if (fullClassName.startsWith("[") && fullClassName.indexOf(".") > 0) {
			// For a JVM array name such as "[Lfoo.Bar;" the first two characters are cut off
			// before adding.
			imports.add(fullClassName.substring(2));
		}

		imports.add(fullClassName);
	}

	private static String inferFullClassNameFromNamespace(String namespace) {
		if (StringUtil.isEmptyOrNull(namespace)) {
			return DEFAULT_CLASS_NAME;
		}

		String name = null;
		String pname = null;

		if (namespace.startsWith("http://")) {
			String[] tag = namespace.substring(7).split("[/]");

			if (tag.length > 1) {
				name = tag[tag.length - 1];
			} else if (tag.length == 1) {
				name = DEFAULT_CLASS_NAME;
			}

			pname = inferPackageNameFromNamespace(namespace);
		}

		if (StringUtil.isEmptyOrNull(name) || StringUtil.isEmptyOrNull(pname)) {
			return DEFAULT_CLASS_NAME;
		}

		return (pname + "." + name);

	}

	/**
	 * Only the elements of a top-level sequence become fields, in schema order; other particles
	 * and non-element items are skipped. With no own particle, the extension's particle is used,
	 * so only the extension's own fields appear, not the base type's.
	 */
	private List<FieldInfo> getFields() {

		List<FieldInfo> fields = new ArrayList<FieldInfo>();

		XmlSchemaType xst = fetchSchemaRepo().getTypeByQName(getTypeQName());
		if (xst instanceof XmlSchemaComplexType) {
			XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
			// search for existence of particle; if not, search for extension.
			XmlSchemaParticle xsp = xsct.getParticle();
			if (xsp == null) {
				// search for extension.
				XmlSchemaComplexContentExtension extension = null;

				XmlSchemaContentModel xscm = xsct.getContentModel();
				if (xscm != null && xscm.getContent() instanceof XmlSchemaComplexContentExtension) {
					extension = (XmlSchemaComplexContentExtension) xscm
							.getContent();
				}

				if (extension != null) {
					xsp = extension.getParticle();
				}
			}

			if (xsp instanceof XmlSchemaSequence) {
				XmlSchemaSequence xss = (XmlSchemaSequence) xsp;
				// For each item in xss, get the type.
				XmlSchemaObjectCollection xsoc = xss.getItems();
				Iterator it = xsoc.getIterator();
				while (it.hasNext()) {
					// Get the field name, field type;
					XmlSchemaObject o = (XmlSchemaObject) it.next();

					if (o instanceof XmlSchemaElement) {
						XmlSchemaElement se = (XmlSchemaElement) o;
						FieldInfo fieldInfo = new FieldInfo();
						fieldInfo.setFieldName(se.getName());
						TypeInfo typeInfo = resolveTypeInfo(se);
						fieldInfo.setFieldType(typeInfo);

						fields.add(fieldInfo);

					}

				}
			}

		}
		return fields;
	}

	/**
	 * 对于给定的Element,解析相应的类型
	 */
	private TypeInfo resolveTypeInfo(XmlSchemaElement se) {
		TypeInfo typeInfo = new TypeInfo();
		XmlSchemaType xst = se.getSchemaType();

		QName name = null;
		if (xst == null) {
			name = se.getSchemaTypeName();
		} else {
			name = xst.getQName();
		}
		// XmlSchema reports maxOccurs="unbounded" as Long.MAX_VALUE. The branches below split on
		// whether the element names a type and whether it repeats. An anonymous type that does not
		// repeat falls through to null.
		if (name == null && se.getMaxOccurs() == Long.MAX_VALUE) {
			// search the anonymous complex type, handle ONLY the map entry
			// style type (exactly two elements).
			if (xst instanceof XmlSchemaComplexType) {
				XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
				// search for existence of particle; if not, search for
				// extension.
				XmlSchemaParticle xsp = xsct.getParticle();
				if (xsp == null && xsct.getContentModel() != null
						&& xsct.getContentModel().getContent() instanceof XmlSchemaComplexContentExtension) {

					XmlSchemaComplexContentExtension extension = (XmlSchemaComplexContentExtension) (xsct
							.getContentModel().getContent());
					xsp = extension.getParticle();

				}
				if (xsp == null) {
					return null;
				}
				if (xsp instanceof XmlSchemaSequence) {
					XmlSchemaSequence xss = (XmlSchemaSequence) xsp;
					// For each item in xss, get the type.
					XmlSchemaObjectCollection xsoc = xss.getItems();
					Iterator it = xsoc.getIterator();
					List<TypeInfo> mapEntry = new ArrayList<TypeInfo>();
					while (it.hasNext()) {
						// Get the field name, field type;
						XmlSchemaObject o = (XmlSchemaObject) it.next();

						if (o instanceof XmlSchemaElement) {
							XmlSchemaElement xse = (XmlSchemaElement) o;
							mapEntry.add(resolveTypeInfo(xse));
						}
					}
					// Only an entry of exactly two typed elements becomes a Map, with the first as
					// key and the second as value. Any other count, or an untyped one, gives null.
					if (mapEntry.size() == 2 && !mapEntry.contains(null)) {

						TypeInfo[] generic = new TypeInfo[mapEntry.size()];
						for (int i = 0; i < mapEntry.size(); i++) {
							generic[i] = mapEntry.get(i);
							// A name with no dot is a primitive. It is swapped for its wrapper,
							// since a generic argument cannot be primitive.
							if (generic[i].getFullSignature().indexOf(".") < 0) {
								String tstr = TypeMapping.getWrappedType(generic[i]
										.getFullSignature());
								generic[i].setFullSignature(tstr);
								generic[i].setSignature(tstr.substring(tstr
										.lastIndexOf(".") + 1));
							}
						}

						addImport("java.util.Map");
						typeInfo.setSignature("Map");
						typeInfo.setFullSignature("java.util.Map");

						// key and value both Object: use a raw Map
						if (generic[0].getSignature().equals("Object")
								&& generic[1].getSignature().equals("Object")) {
							typeInfo.setGenericType(null);
							return typeInfo;
						}

						typeInfo.setGenericType(generic);
						return typeInfo;

					}

				}

			}
			return null;
		} else if (name != null && se.getMaxOccurs() != Long.MAX_VALUE) {
			// field type is a basic java(xml) type {prim.}.
			// special case.
			if (name.getLocalPart().equals("anyType")) {
				// Only the local part is checked, so any anyType maps to Object whatever its
				// namespace.
				typeInfo.setFullSignature("java.lang.Object");
				typeInfo.setSignature("Object");
				typeInfo.setPrimitive(false);

				typeInfo.setGenericType(null);
				return typeInfo;

			}

			String typeString = findInTypeMapping(name);

			if (typeString != null) {
				// found type for element.
				if (typeString.lastIndexOf(".") < 0) {
					// this is a prim.
					typeInfo.setPrimitive(true);
					typeInfo.setSignature(typeString);
					typeInfo.setFullSignature(typeString);
					return typeInfo;
				}

				typeInfo.setPrimitive(false);
				typeInfo.setFullSignature(typeString);
				typeInfo.setSignature(typeString.substring(typeString
						.lastIndexOf(".") + 1));
				typeInfo.setGenericType(null);
				addImport(typeString);
				return typeInfo;

			}

			// no basic type mapping: infer the class name from the namespace

			String fullClassName = inferFullClassNameFromNamespace(name
					.getNamespaceURI());

			if (fullClassName != null) {
				// does not know , fall to default , use signature
				typeInfo.setSignature(fullClassName.substring(fullClassName
						.lastIndexOf(".") + 1));
				typeInfo.setFullSignature(fullClassName);
				typeInfo.setGenericType(null);
				addImport(fullClassName);
				// The field's class is queued so it is generated in turn.
				addToCascade(name);
				return typeInfo;
			}

		} else if (name != null && se.getMaxOccurs() == Long.MAX_VALUE) {

			// field type is a basic java type, and a list?
			if (style == LIST_STYLE) {
				// java.util.List is imported even for the raw List of anyType.
				addImport("java.util.List");

				// <xsd:element name="fieldArray" type="xsd:string"
				// maxOccurs="unbounded" />
				if (name.getLocalPart().equals("anyType")) { // xsd:any
					typeInfo.setFullSignature("java.util.List");
					typeInfo.setSignature("List");
					typeInfo.setPrimitive(false);
					// XXX using null , not an empty array
					typeInfo.setGenericType(null);

					return typeInfo;
				}
				String typeString = findInTypeMapping(name);
				if (typeString != null) {

					// found type for element.
					if (typeString.lastIndexOf(".") < 0) {
						// this is a prim.
						// must change it to its wrapped varient
						typeString = TypeMapping.getWrappedType(typeString);
						typeInfo.setPrimitive(false);
						typeInfo.setFullSignature("java.util.List");
						typeInfo.setSignature("List");
						TypeInfo[] genericType = new TypeInfo[1];
						genericType[0] = new TypeInfo();
						genericType[0].setFullSignature(typeString);
						genericType[0].setSignature(typeString
								.substring(typeString.lastIndexOf(".") + 1));
						typeInfo.setGenericType(genericType);
						return typeInfo;
					}

					typeInfo.setPrimitive(false);
					typeInfo.setFullSignature("java.util.List");
					typeInfo.setSignature("List");

					TypeInfo[] genericType = new TypeInfo[1];
					genericType[0] = new TypeInfo();
					genericType[0].setFullSignature(typeString);
					genericType[0].setSignature(typeString
							.substring(typeString.lastIndexOf(".") + 1));
					typeInfo.setGenericType(genericType);
					addImport(typeString);
					return typeInfo;

				}

				String fullClassName = inferFullClassNameFromNamespace(name
						.getNamespaceURI());
				if (fullClassName != null) {
					// does not know , fall to default , use signature
					typeInfo.setFullSignature("java.util.List");
					typeInfo.setSignature("List");
					typeInfo.setPrimitive(false);

					TypeInfo[] genericType = new TypeInfo[1];
					genericType[0] = new TypeInfo();
					genericType[0].setFullSignature(fullClassName);
					genericType[0].setSignature(fullClassName
							.substring(fullClassName.lastIndexOf(".") + 1));
					typeInfo.setGenericType(genericType);
					addImport(fullClassName);
					addToCascade(name);
					return typeInfo;
				}
			}

		} else if (style == ARRAY_STYLE) {
			// Not support .
		}
		// ARRAY_STYLE and anything not matched above give null.
		return null;
	}

	@Override
	public BeanDefinition parse() throws Exception {
		// getSuperType and getFields fill imports and cascadeGenerateBean as they run. The parent
		// is resolved before the fields, so it is queued first.
		definition.setPackageName(getPackageName());
		definition.setName(getBeanName());
		definition.setParent(getSuperType());
		definition.setFields(getFields());
		definition.setImports(imports);
		definition.setCascadeBeanName(cascadeGenerateBean);

		// Save schema Repo.
		env.saveObject(GenEnv.XSD2JAVA_SCHEMAREPO, fetchSchemaRepo());
		return definition;
	}
}
