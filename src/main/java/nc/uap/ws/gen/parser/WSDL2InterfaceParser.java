/*
 * Reads the WSDL named by the environment's WSDL path property and turns its port type into a
 * SeiDefinition that describes a Java service interface: package, interface name, methods with
 * parameters, return types and exceptions, plus imports and schema types whose beans must also be
 * generated. The constructor loads the WSDL and then its schemas, once. parse() derives the
 * package from the target namespace and the name from the port type, then walks each operation's
 * wrapper elements. Parameter and return elements go through resolveTypeInfo, which maps each to a
 * primitive, a mapped class, a namespace-derived class, a List or a Map. As a side effect it fills
 * the shared imports set and cascade list, which parse() hands over afterwards.
 */
package nc.uap.ws.gen.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import nc.bs.logging.Logger;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.model.TypeInfo;
import nc.uap.ws.gen.model.sei.MethodInfo;
import nc.uap.ws.gen.model.sei.ParameterInfo;
import nc.uap.ws.gen.model.sei.SeiDefinition;
import nc.uap.ws.gen.util.StringUtil;
import nc.uap.ws.resolver.CatalogManager;
import nc.uap.ws.resolver.FwURIResolver;
import nc.uap.ws.resolver.ISResolvers;
import nc.uap.ws.schema.SchemaRepo;
import nc.uap.ws.wsdl.WSDLLocatorImpl;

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
import org.granite.is.ISResolver;

public class WSDL2InterfaceParser implements IParser {

  /**
   * Selector values that resolveTypeInfo compares with style to choose how elements with maxOccurs
   * unbounded are rendered.
   */
  private static int ARRAY_STYLE = 0;

  private static int LIST_STYLE = 1;

  /**
   * Starts as LIST_STYLE, so unbounded elements become java.util.List with a generic argument.
   */
  private int style = LIST_STYLE;

  public static final String DEFAULT_PACKAGE = "nc.uap.ws.intf";

  /**
   * Fallback class name from inferFullClassNameFromNamespace; it has no dot, so taking the
   * substring after the last dot yields the whole name.
   */
  public static final String DEFAULT_Interface = "Interface1";

  private GenEnv genEnv;

  private Definition definition;

  private SchemaRepo schemaRepo;

  private SeiDefinition seiDefinition;

  /**
   * Fully qualified names collected while types are resolved; the set drops duplicates, and
   * parse() passes it on only after getMethods() has filled it.
   */
  private Set<String> imports = new HashSet<String>();

  /**
   * QNames of schema types whose Java beans must also be generated; addToCascade keeps entries
   * unique, in first-seen order.
   */
  private List<QName> cascadeGenerateBean = new ArrayList<QName>();

  /**
   * The WSDL is loaded before the schema repo because fetchSchemaRepo reads its schemas from the
   * definition; both are cached in fields, so later fetch calls return them.
   */
  public WSDL2InterfaceParser(GenEnv env) {
    this.genEnv = env;
    this.seiDefinition = new SeiDefinition();
    this.definition = fetchDefinition();
    this.schemaRepo = fetchSchemaRepo();
  }

  private Definition fetchDefinition() {
    if (this.definition != null) {
      return this.definition;
    }
    String wsdlURI = this.genEnv.getProperty(GenEnv.WSDL2SEI_WSDLPATH);
    Definition defi = null;
    try {
      WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
      // Verbose off silences the reader's progress output; importDocuments makes it follow
      // wsdl:import, so imported documents become part of the definition.
      reader.setFeature("javax.wsdl.verbose", false);
      reader.setFeature("javax.wsdl.importDocuments", true);

      // The WSDL is read through a locator that wraps the path and a resolver built from the
      // catalog.
      ISResolver resolver = ISResolvers.createResolver(new CatalogManager().getCatalog());
      WSDLLocatorImpl locator = new WSDLLocatorImpl(wsdlURI, resolver);
      defi = reader.readWSDL(locator);
    } catch (WSDLException e) {
      // On failure the message is logged and stored under RETURN_STRING for the caller, and the
      // definition stays null.
      Logger.error(e.getMessage());
      this.genEnv.setProperty(GenEnv.RETURN_STRING, e.getMessage());
    }
    return defi;
  }

  private SchemaRepo fetchSchemaRepo() {
    if (this.schemaRepo != null) {
      return this.schemaRepo;
    }
    // The schema collection gets a URI resolver built from a new catalog, in the same way as the
    // resolver used for the WSDL locator.
    SchemaRepo schemaRepo =
        new SchemaRepo(new XmlSchemaCollection(),
            new FwURIResolver(ISResolvers.createResolver(new CatalogManager().getCatalog())));

    // Filling the repo from the definition is what lets the later getElementByQName calls find
    // wrapper and fault elements.
    schemaRepo.retrieveXmlSchema(fetchDefinition());
    return schemaRepo;
  }

  private String getPackageName() {
    return inferPackageNameFromNamespace(definition.getTargetNamespace());
  }

  private PortType getPortType() {
    Map map = definition.getPortTypes();
    // getPortTypes returns a map, so the port type used is whichever its key iterator yields
    // first; a WSDL without any port type makes next() throw NoSuchElementException.
    Iterator keys = map.keySet().iterator();
    // only the first port type is used
    return (PortType) map.get(keys.next());
  }

  private String getInterfaceName() {

    PortType pt = getPortType();
    String ptName = pt.getQName().getLocalPart();
    // Example: OrderServicePortType loses its 8-character suffix and becomes OrderService; any
    // other name is kept as is.
    if (ptName.endsWith("PortType")) {
      /* delete 'PortType' at the tail */
      return ptName.substring(0, ptName.length() - 8);
    }
    return ptName;
  }

  /**
   * Treats the input as a wrapped message: the part's element has a complex type whose sequence
   * children are the parameters. Returns null when that type is not complex or has no sequence,
   * either directly or through an extension.
   */
  private List<ParameterInfo> getParameterInfo(Input input) {

    Map parts = input.getMessage().getParts();
    Iterator keys = parts.keySet().iterator();
    // only one element in operations
    Part p = (Part) parts.get(keys.next());
    QName qname = p.getElementName();
    XmlSchemaElement xse = schemaRepo.getElementByQName(qname);
    XmlSchemaType xst = xse.getSchemaType();
    if (xst instanceof XmlSchemaComplexType) {
      XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
      XmlSchemaParticle xsp = xsct.getParticle();
      // A type defined by complexContent extension has no direct particle, so the extension's own
      // particle is used; elements of the base type are not read here.
      if (xsp == null) {
        XmlSchemaComplexContentExtension extension = null;
        XmlSchemaContentModel xscm = xsct.getContentModel();
        if (xscm != null && xscm.getContent() instanceof XmlSchemaComplexContentExtension) {
          extension = (XmlSchemaComplexContentExtension) xscm.getContent();
        }
        if (extension != null) {
          xsp = extension.getParticle();
        }
      }
      if (xsp != null && xsp instanceof XmlSchemaSequence) {
        XmlSchemaSequence xss = (XmlSchemaSequence) xsp;
        return reflectParamInfos(xss);
      }
    }
    return null;
  }

  /**
   * The index counts only element children, so a non-element item is skipped without using up an
   * index: element, choice, element gives indexes 0 and 1.
   */
  private List<ParameterInfo> reflectParamInfos(XmlSchemaSequence seq) {
    List<ParameterInfo> params = new ArrayList<ParameterInfo>();
    XmlSchemaObjectCollection xsoc = seq.getItems();
    Iterator it = xsoc.getIterator();
    int index = 0;
    while (it.hasNext()) {
      XmlSchemaObject o = (XmlSchemaObject) it.next();
      if (o instanceof XmlSchemaElement) {
        XmlSchemaElement se = (XmlSchemaElement) o;
        ParameterInfo parameterInfo = new ParameterInfo();
        // Names equal to a Java primitive keyword get an underscore so the generated parameter
        // compiles, e.g. an element named int becomes parameter int_.
        parameterInfo.setParamName(replacePrimitiveParamName(se.getName()));
        parameterInfo.setIndex(index++);
        TypeInfo typeInfo = resolveTypeInfo(se);
        parameterInfo.setType(typeInfo);
        params.add(parameterInfo);
      }
    }

    return params;

  }

  /**
   * Reverse lookup in TypeMapping.basicTypeMap: returns the Java type key whose schema QName
   * matches both namespace and local part, or null when none does. Callers treat a key without a
   * dot as a primitive.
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
   * java.lang types need no import, and names starting with [ are array descriptors, which cannot
   * be imported.
   */
  private void addImport(String key) {
    if (key.startsWith("java.lang")) {
      return;
    }
    if (key.startsWith("[")) {
      return;
    }
    this.imports.add(key);
  }

  /**
   * Builds one MethodInfo per port type operation; the parameter, return and fault lookups also
   * add to imports and the cascade list as they resolve types.
   */
  private List<MethodInfo> getMethods() {
    List<MethodInfo> methods = new ArrayList<MethodInfo>();
    PortType pt = getPortType();
    List oplist = pt.getOperations();
    for (Object o : oplist) {
      MethodInfo method = new MethodInfo();
      Operation ope = (Operation) o;

      method.setMethodName(ope.getName());
      Input input = ope.getInput();
      method.setParams(getParameterInfo(input));

      Output output = ope.getOutput();

      TypeInfo retType = getReturnType(output);
      method.setRetType(retType);

      method.setExceptions(getExceptions(ope));

      methods.add(method);
    }

    return methods;
  }

  /**
   * Each fault contributes at most one exception type, taken from its first part's element. Only
   * element types that are named complex types are handled; simple and anonymous types add
   * nothing.
   */
  private List<TypeInfo> getExceptions(Operation ope) {
    List<TypeInfo> exceptions = new ArrayList<TypeInfo>();
    Map faults = ope.getFaults();
    Iterator it = faults.keySet().iterator();
    while (it.hasNext()) {
      Fault f = (Fault) faults.get(it.next());
      Map parts = f.getMessage().getParts();
      Iterator keys = parts.keySet().iterator();
      // only one part is expected in fault
      Part p = (Part) parts.get(keys.next());
      QName qname = p.getElementName();
      XmlSchemaElement xse = schemaRepo.getElementByQName(qname);
      XmlSchemaType xst = xse.getSchemaType();
      if (xst instanceof XmlSchemaComplexType) {
        XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
        QName name = xsct.getQName();
        if (name != null) {
          TypeInfo typeInfo = new TypeInfo();
          String fullTypeString = findInTypeMapping(name);
          if (fullTypeString != null) {
            typeInfo.setFullSignature(fullTypeString);
            // The signature is the simple name after the last dot of the mapped type.
            typeInfo.setSignature(fullTypeString.substring(fullTypeString.lastIndexOf(".") + 1));
            exceptions.add(typeInfo);
            addImport(fullTypeString);
            continue;
          }
          String fullClassName = inferFullClassNameFromNamespace(name.getNamespaceURI());

          if (fullClassName != null) {
            typeInfo.setSignature(fullClassName.substring(fullClassName.lastIndexOf(".") + 1));
            typeInfo.setFullSignature(fullClassName);
            typeInfo.setGenericType(null);
            addImport(fullClassName);
            // From faults, only classes in an nc package are queued for bean generation, whereas
            // resolveTypeInfo queues parameter and return types whatever their package.
            if (fullClassName.startsWith("nc")) {
              addToCascade(name);
            }
            exceptions.add(typeInfo);
          }
        } // anonymous complex type not supported for faults

      }
    }
    return exceptions;
  }

  /**
   * The return type is the first element of the output wrapper's sequence. Later elements are
   * ignored, and null is returned when there is none or the operation has no output.
   */
  private TypeInfo getReturnType(Output output) {
    // An operation without output yields no return type.
    if (output == null) {
      return null;
    }
    Map parts = output.getMessage().getParts();
    Iterator keys = parts.keySet().iterator();
    // only one element in return value

    Part p = (Part) parts.get(keys.next());
    QName qname = p.getElementName();
    XmlSchemaElement xse = schemaRepo.getElementByQName(qname);
    XmlSchemaType xst = xse.getSchemaType();
    if (xst instanceof XmlSchemaComplexType) {
      XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
      XmlSchemaParticle xsp = xsct.getParticle();
      // Same complexContent extension fallback as in getParameterInfo.
      if (xsp == null && xsct.getContentModel() != null
          && xsct.getContentModel().getContent() instanceof XmlSchemaComplexContentExtension) {
        XmlSchemaComplexContentExtension extension =
            (XmlSchemaComplexContentExtension) xsct.getContentModel().getContent();
        xsp = extension.getParticle();
      }
      if (xsp instanceof XmlSchemaSequence) {
        XmlSchemaSequence xss = (XmlSchemaSequence) xsp;
        XmlSchemaObjectCollection xsoc = xss.getItems();
        Iterator it = xsoc.getIterator();
        if (it.hasNext()) {
          XmlSchemaObject o = (XmlSchemaObject) it.next();
          if (o instanceof XmlSchemaElement) {
            XmlSchemaElement se = (XmlSchemaElement) o;
            return resolveTypeInfo(se);
          }

        }
      }
    }
    return null;
  }

  /**
   * Picks the Java type from two facts: whether the element's type has a QName, and whether
   * maxOccurs is unbounded, which XmlSchema stores as Long.MAX_VALUE. Anonymous unbounded
   * two-element sequences become Map, named bounded types a single value, and named unbounded
   * types a List.
   */
  private TypeInfo resolveTypeInfo(XmlSchemaElement se) {
    TypeInfo typeInfo = new TypeInfo();
    XmlSchemaType xst = se.getSchemaType();
    QName name = null;
    // When no type object is attached, the QName from the element's type attribute is used
    // instead.
    if (xst == null) {
      name = se.getSchemaTypeName();
    } else {
      name = xst.getQName();
    }

    if (name == null && se.getMaxOccurs() == Long.MAX_VALUE) {
      if (xst instanceof XmlSchemaComplexType) {
        XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
        XmlSchemaParticle xsp = xsct.getParticle();
        if (xsp == null && xsct.getContentModel() != null
            && xsct.getContentModel().getContent() instanceof XmlSchemaComplexContentExtension) {
          XmlSchemaComplexContentExtension extension =
              (XmlSchemaComplexContentExtension) xsct.getContentModel()
                  .getContent();
          xsp = extension.getParticle();
        }
        if (xsp == null) {
          return null;
        }
        if (xsp instanceof XmlSchemaSequence) {
          XmlSchemaSequence xss = (XmlSchemaSequence) xsp;
          XmlSchemaObjectCollection xsoc = xss.getItems();
          Iterator it = xsoc.getIterator();
          // an anonymous two-element sequence is mapped to java.util.Map
          List<TypeInfo> mapEntry = new ArrayList<TypeInfo>();
          while (it.hasNext()) {
            XmlSchemaObject o = (XmlSchemaObject) it.next();
            if (o instanceof XmlSchemaElement) {
              XmlSchemaElement xse = (XmlSchemaElement) o;
              // Each child is resolved recursively; a child that resolves to null makes
              // contains(null) true, which rules out the Map.
              mapEntry.add(resolveTypeInfo(xse));
            }
          }
          if (mapEntry.size() == 2 && !mapEntry.contains(null)) {
            TypeInfo[] generic = new TypeInfo[mapEntry.size()];
            for (int i = 0; i < mapEntry.size(); i++) {
              generic[i] = mapEntry.get(i);
              // Generic arguments cannot be primitives, so a dotless entry such as int is replaced
              // by TypeMapping's wrapped type before it is used as a type argument.
              if (generic[i].getFullSignature().indexOf(".") < 0) {
                String tstr = TypeMapping.getWrappedType(generic[i].getFullSignature());
                generic[i].setFullSignature(tstr);
                generic[i].setSignature(tstr.substring(tstr.lastIndexOf(".") + 1));
              }
            }
            addImport("java.util.Map");
            typeInfo.setSignature("Map");
            typeInfo.setFullSignature("java.util.Map");
            // Two Object entries, both from anyType, leave the Map raw instead of Map<Object,
            // Object>.
            if (generic[0].getSignature().equals("Object") && generic[1].getSignature().equals("Object")) {
              typeInfo.setGenericType(null);
              return typeInfo;
            } else {
              typeInfo.setGenericType(generic);
              return typeInfo;
            }
          }

        }
      }

    } else if (name != null && se.getMaxOccurs() != Long.MAX_VALUE) {
      // generate primitive if possible
      if (name.getLocalPart().equals("anyType")) {
        // anyType becomes Object, which needs no import because it is in java.lang.
        typeInfo.setFullSignature("java.lang.Object");
        typeInfo.setSignature("Object");
        typeInfo.setPrimitive(false);
        typeInfo.setGenericType(null);
        return typeInfo;
      } else {
        String typeString = findInTypeMapping(name);
        if (typeString != null) {
          // A mapped key without a dot, such as int, is emitted as a primitive.
          if (typeString.lastIndexOf(".") < 0) {
            typeInfo.setPrimitive(true);
            typeInfo.setSignature(typeString);
            typeInfo.setFullSignature(typeString);
            return typeInfo;
          } else {
            typeInfo.setPrimitive(false);
            typeInfo.setFullSignature(typeString);
            typeInfo.setSignature(typeString.substring(typeString.lastIndexOf(".") + 1));
            typeInfo.setGenericType(null);
            addImport(typeString);
            return typeInfo;
          }
        }
        String fullClassName = inferFullClassNameFromNamespace(name.getNamespaceURI());
        if (fullClassName != null) {

          typeInfo.setSignature(fullClassName.substring(fullClassName.lastIndexOf(".") + 1));
          typeInfo.setFullSignature(fullClassName);
          typeInfo.setGenericType(null);
          addImport(fullClassName);
          addToCascade(name);
          return typeInfo;
        }

      }
    } else if ((name != null && se.getMaxOccurs() == Long.MAX_VALUE)) {
      // begin to use the List
      if (this.style == WSDL2InterfaceParser.LIST_STYLE) {
        // List is imported for every named unbounded element, before the element type is known.
        addImport("java.util.List");
        // anyType elements give a raw List.
        if (name.getLocalPart().equals("anyType")) {
          typeInfo.setFullSignature("java.util.List");
          typeInfo.setSignature("List");
          typeInfo.setPrimitive(false);
          typeInfo.setGenericType(null);
          return typeInfo;
        } else {
          String typeString = findInTypeMapping(name);
          if (typeString != null) {
            if (typeString.lastIndexOf(".") < 0) {
              // Primitive element types are wrapped because List cannot take a primitive type
              // argument.
              typeString = TypeMapping.getWrappedType(typeString);
              typeInfo.setPrimitive(false);
              typeInfo.setFullSignature("java.util.List");
              typeInfo.setSignature("List");
              TypeInfo[] genericType = new TypeInfo[1];
              genericType[0] = new TypeInfo();
              genericType[0].setFullSignature(typeString);
              genericType[0].setSignature(typeString.substring(typeString.lastIndexOf(".") + 1));
              typeInfo.setGenericType(genericType);
              return typeInfo;
            } else {
              typeInfo.setPrimitive(false);
              typeInfo.setFullSignature("java.util.List");
              typeInfo.setSignature("List");
              TypeInfo[] genericType = new TypeInfo[1];
              genericType[0] = new TypeInfo();
              genericType[0].setFullSignature(typeString);
              genericType[0].setSignature(typeString.substring(typeString.lastIndexOf(".") + 1));
              typeInfo.setGenericType(genericType);
              addImport(typeString);
              return typeInfo;
            }
          }

          // Unmapped element types give a List of the namespace-derived class, which is imported
          // and queued like a single-valued one.
          String fullClassName = inferFullClassNameFromNamespace(name.getNamespaceURI());
          if (fullClassName != null) {
            typeInfo.setFullSignature("java.util.List");
            typeInfo.setSignature("List");
            typeInfo.setPrimitive(false);
            TypeInfo[] genericType = new TypeInfo[1];
            genericType[0] = new TypeInfo();
            genericType[0].setFullSignature(fullClassName);
            genericType[0].setSignature(fullClassName.substring(fullClassName.lastIndexOf(".") + 1));
            typeInfo.setGenericType(genericType);
            addImport(fullClassName);
            addToCascade(name);
            return typeInfo;
          }
        }
      }

      else if (this.style == WSDL2InterfaceParser.ARRAY_STYLE) {

      }
    } // unbounded

    // Reached when no branch above produced a type, e.g. for an anonymous type without maxOccurs
    // unbounded.
    return null;
  }

  /**
   * Namespace and local part are compared, so a QName is recorded once however many parameters,
   * returns or faults use it.
   */
  private void addToCascade(QName name) {
    for (QName qn : this.cascadeGenerateBean) {
      if (qn.getNamespaceURI().equals(name.getNamespaceURI()) && qn.getLocalPart().equals(name.getLocalPart())) {
        return;
      }
    }

    this.cascadeGenerateBean.add(name);

  }

  private static String replacePrimitiveParamName(String p) {
    if (p.equals("int")) {
      return "int_";
    }

    if (p.equals("char")) {
      return "char_";
    }

    if (p.equals("long")) {
      return "long_";
    }

    if (p.equals("double")) {
      return "double_";
    }

    if (p.equals("float")) {
      return "float_";
    }

    if (p.equals("boolean")) {
      return "boolean_";
    }

    if (p.equals("byte")) {
      return "byte_";
    }
    return p;
  }

  private static String inferPackageNameFromNamespace(String namespace) {
    if (StringUtil.isEmptyOrNull(namespace)) {
      return DEFAULT_PACKAGE;
    }

    String pname = null;
    if (namespace.startsWith("http://")) {
      String[] t = namespace.substring(7).split("[/]");
      String reversePackage = t[0];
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

      pname = namespace.substring(4);
    } else {

      pname = DEFAULT_PACKAGE;
    }
    return pname;
  }

  private static String inferFullClassNameFromNamespace(String namespace) {
    if (StringUtil.isEmptyOrNull(namespace)) {
      return DEFAULT_Interface;
    }

    String name = null;
    String pname = null;
    if (namespace.startsWith("http://")) {
      String[] tag = namespace.substring(7).split("[/]");
      if (tag.length > 1) {
        name = tag[tag.length - 1];
      } else if (tag.length == 1) {
        name = DEFAULT_Interface;
      }

      pname = inferPackageNameFromNamespace(namespace);
    }
    if (StringUtil.isEmptyOrNull(name) || StringUtil.isEmptyOrNull(pname)) {
      return DEFAULT_Interface;
    }
    return pname + "." + name;
  }

  /**
   * Prints c.abc.A: the host abc.c is reversed into the package c.abc, and the path segment A
   * becomes the class name.
   */
  public static void main(String[] args) {
    String s = inferFullClassNameFromNamespace("http://abc.c/A");
    System.out.println(s);
  }

  @Override
  public SeiDefinition parse() throws Exception {
    seiDefinition.setPackageName(getPackageName());
    seiDefinition.setName(getInterfaceName());
    // Methods must be built before imports and the cascade list are set, because resolving the
    // method types is what fills them.
    seiDefinition.setMethods(getMethods());
    seiDefinition.setImports(imports);
    seiDefinition.setCascadeBeanName(this.cascadeGenerateBean);

    // Also stores the schema repo loaded in the constructor in the environment, under
    // XSD2JAVA_SCHEMAREPO.
    genEnv.saveObject(GenEnv.XSD2JAVA_SCHEMAREPO, fetchSchemaRepo());
    return this.seiDefinition;

  }
}
