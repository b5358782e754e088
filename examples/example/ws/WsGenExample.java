/*
 * Runs five generation directions on the example types and files and prints each resulting model:
 * Java2XSD on Order, Enum2XSD on Status, Java2WSDL on IOrderService with its source file,
 * WSDL2Interface on IOrderService.wsdl, and XSD2Java on Order.xsd. The last two parsers read their
 * inputs from a GenEnv that must be filled before parse is called.
 */
package example.ws;

import java.io.File;

import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.model.bean.BeanDefinition;
import nc.uap.ws.gen.model.bean.FieldInfo;
import nc.uap.ws.gen.model.sei.MethodInfo;
import nc.uap.ws.gen.model.sei.SeiDefinition;
import nc.uap.ws.gen.model.wsdl.MessageInfo;
import nc.uap.ws.gen.model.wsdl.WsdlDefinition;
import nc.uap.ws.gen.model.xsd.ComplexType;
import nc.uap.ws.gen.model.xsd.Element;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;
import nc.uap.ws.gen.parser.Enum2XSDParser;
import nc.uap.ws.gen.parser.Java2WSDLParser;
import nc.uap.ws.gen.parser.Java2XSDParser;
import nc.uap.ws.gen.parser.WSDL2InterfaceParser;
import nc.uap.ws.gen.parser.XSD2JavaParser;

/**
 * Runs each direction of the code-generation parsers on the files shipped beside it and prints
 * the models. Usage: WsGenExample [folder of IOrderService.java, .wsdl and .xsd files]
 * (default examples/example/ws).
 */
public class WsGenExample {

	public static void main(String[] args) throws Exception {
		// The folder must hold IOrderService.java, IOrderService.wsdl and Order.xsd; the default
		// is resolved against the working directory.
		String dir = args.length > 0 ? args[0] : "examples/example/ws";

		XmlSchemaDefinition xsd = new Java2XSDParser(Order.class).parse();
		for (ComplexType type : xsd.getComplexTypeList()) {
			System.out.println("Java2XSD: complexType " + type.getTypeName() + " extends " + type.getBaseTypeName()
					+ ", imports " + xsd.getImportNamespace());
			// Elements with a nested type get the key/value tag after their type.
			for (Element e : type.getInnerElements())
				System.out.println("  element " + e.getName() + " type " + e.getType() + " maxOccurs " + e.getMaxOccurs()
						+ (e.getNestedType() != null ? " (key/value)" : ""));
		}
		// Only the first simple type the parser returns is printed, with its enumeration values.
		System.out.println("Enum2XSD: " + new Enum2XSDParser(Status.class).parse().getSimpleTypeList().get(0)
				.getRestrictionEnumerationList());

		// The source path goes in beside the class so the parser can take the parameter names from
		// IOrderService.java.
		WsdlDefinition wsdl = new Java2WSDLParser(IOrderService.class, dir + "/IOrderService.java").parse();
		System.out.println("Java2WSDL: " + wsdl.getTargetNamespace() + ", port type " + wsdl.getPortTypeInfo().getName()
				+ ", binding " + wsdl.getBindingInfo().getBindingName() + ", address " + wsdl.getServiceInfo().getAddress());
		for (Element e : wsdl.getSchemaInfo().getElementList()) {
			StringBuilder inner = new StringBuilder();
			// Each inner element of a nested type is appended as " name:type"; elements without
			// one print nothing extra.
			if (e.getNestedType() != null)
				for (Element i : e.getNestedType().getInnerElements())
					inner.append(" ").append(i.getName()).append(":").append(i.getType());
			// The type is left out for elements that have none.
			System.out.println("  element " + e.getName() + (e.getType() != null ? " type " + e.getType() : "") + inner);
		}
		for (MessageInfo m : wsdl.getMessageInfoList())
			System.out.println("  message " + m.getName() + " -> " + m.getElement());

		GenEnv env = new GenEnv();
		env.setProperty(GenEnv.WSDL2SEI_WSDLPATH, dir + "/IOrderService.wsdl");
		SeiDefinition sei = new WSDL2InterfaceParser(env).parse();
		System.out.println("WSDL2Interface: interface " + sei.getPackageName() + "." + sei.getName() + ", imports "
				+ sei.getImports() + ", beans to generate " + sei.getCascadeBeanName());
		for (MethodInfo m : sei.getMethods())
			System.out.println("  " + m.getRetString() + " " + m.getMethodName() + "(" + m.getParamDiagram() + ") "
					+ m.getExceptionDiagram());

		// A new GenEnv is built so this run sees only the XSD path and the type name set below.
		env = new GenEnv();
		env.setProperty(GenEnv.XSD2JAVA_XSDPATH, new File(dir, "Order.xsd").getPath());
		// The QName names the type in Order.xsd to turn into a bean; it is saved as an object, not
		// as a string property.
		env.saveObject(GenEnv.XSD2JAVA_TYPEQNAME, new javax.xml.namespace.QName("http://ws.example/Order", "Order"));
		BeanDefinition bean = new XSD2JavaParser(env).parse();
		System.out.println("XSD2Java: class " + bean.getPackageName() + "." + bean.getName() + " extends "
				+ bean.getParent().getSignature() + ", imports " + bean.getImports() + ", beans to generate "
				+ bean.getCascadeBeanName());
		for (FieldInfo f : bean.getFields()) {
			nc.uap.ws.gen.model.TypeInfo t = f.getFieldType();
			StringBuilder generic = new StringBuilder();
			// Generic arguments are joined with "<" before the first and ", " before later ones,
			// and ">" is added only when something was appended, so two arguments A and B print as
			// Type<A, B> name.
			if (t.getGenericType() != null)
				for (nc.uap.ws.gen.model.TypeInfo g : t.getGenericType())
					generic.append(generic.length() == 0 ? "<" : ", ").append(g.getSignature());
			System.out.println("  " + t.getSignature() + (generic.length() > 0 ? generic + ">" : "") + " " + f.getFieldName());
		}
	}
}
