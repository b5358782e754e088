/*
 * Tests the web-service generator's parsers in both directions: Java classes and interfaces into
 * XSD and WSDL models, and WSDL or XSD files back into interface and bean models. The inputs are
 * example files under DIR, types nested in this class, and WSDL or XSD text written into a
 * temporary folder for each test. The WSDL and XSD parsers take their path and type QName from a
 * GenEnv filled in before construction. Construction reads the WSDL and records a load failure in
 * RETURN_STRING instead of throwing; parse then builds the model.
 */
package nc.uap.ws.gen.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.xml.namespace.QName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.ws.IOrderService;
import example.ws.Order;
import example.ws.Status;
import nc.bs.gen.generator.GenerateException;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.model.bean.BeanDefinition;
import nc.uap.ws.gen.model.bean.FieldInfo;
import nc.uap.ws.gen.model.sei.MethodInfo;
import nc.uap.ws.gen.model.sei.SeiDefinition;
import nc.uap.ws.gen.model.wsdl.MessageInfo;
import nc.uap.ws.gen.model.wsdl.OperationInfo;
import nc.uap.ws.gen.model.wsdl.WsdlDefinition;
import nc.uap.ws.gen.model.xsd.ComplexType;
import nc.uap.ws.gen.model.xsd.Element;
import nc.uap.ws.gen.model.xsd.Namespace;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;

/** Runs the parsers on the example files in examples/example/ws. */
public class ParsersTest {

	static final String DIR = "examples/example/ws/";

	/**
	 * Returns the first element with the name, or null; names keeps the list's order.
	 */
	static Element element(List<Element> elements, String name) {
		for (Element e : elements)
			if (name.equals(e.getName()))
				return e;
		return null;
	}

	static List<String> names(List<Element> elements) {
		List<String> names = new ArrayList<String>();
		for (Element e : elements)
			names.add(e.getName());
		return names;
	}

	@Test
	public void beanClassGivesItsSchema() throws Exception {
		for (IParser<XmlSchemaDefinition> parser : Arrays.<IParser<XmlSchemaDefinition>> asList(
				new Java2XSDParser(Order.class), new ReflectionXSDParser(Order.class))) {
			XmlSchemaDefinition xsd = parser.parse();
			assertEquals("http://ws.example/Order", xsd.getTargetNamespace());
			ComplexType type = xsd.getComplexTypeList().get(0);
			assertEquals("Order", type.getTypeName());
			assertEquals("BaseEntity", type.getBaseTypeName());
			// The base type lives in another namespace, which must also appear among the imports.
			assertEquals(new Namespace("http://ws.example/BaseEntity", "baseentity"), type.getExtention());
			assertTrue(xsd.getImportNamespace().contains(type.getExtention()));
			List<Element> inner = type.getInnerElements();
			// Compared as sets, so the assertion does not depend on field order.
			assertEquals(new HashSet<String>(Arrays.asList("id", "amount", "items", "quantities")), new HashSet<String>(names(inner)));
			assertEquals("xsd:double", element(inner, "amount").getType());
			assertEquals("xsd:string", element(inner, "items").getType());
			assertEquals("unbounded", element(inner, "items").getMaxOccurs());
			Element map = element(inner, "quantities");
			assertEquals("unbounded", map.getMaxOccurs());
			// A map field becomes a repeated entry of key and value elements, with an int value
			// here.
			assertEquals(Arrays.asList("key", "value"), names(map.getNestedType().getInnerElements()));
			assertEquals("xsd:int", map.getNestedType().getInnerElements().get(1).getType());
			assertEquals("Order", xsd.getElementList().get(0).getType());
		}
		// A plain String or int has no complex type, and both parsers fail with a message
		// containing "Type".
		for (IParser<?> parser : Arrays.<IParser<?>> asList(new Java2XSDParser(String.class), new ReflectionXSDParser(int.class))) {
			try {
				parser.parse();
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("Type"));
			}
		}
	}

	/**
	 * Has a static constant and an instance field beside its constants; the enumeration must still
	 * be exactly LOW, HIGH in declaration order.
	 */
	public enum Level {
		LOW, HIGH;
		public static final Level DEFAULT = LOW;
		public int weight;
	}

	@Test
	public void enumGivesASimpleType() throws Exception {
		XmlSchemaDefinition xsd = new Enum2XSDParser(Status.class).parse();
		assertEquals("xsd:string", xsd.getSimpleTypeList().get(0).getBaseType());
		assertTrue(xsd.getSimpleTypeList().get(0).getRestrictionEnumerationList().containsAll(Arrays.asList("NEW", "PAID", "SHIPPED")));
		assertEquals(Arrays.asList("LOW", "HIGH"),
				new Enum2XSDParser(Level.class).parse().getSimpleTypeList().get(0).getRestrictionEnumerationList());
		assertEquals("Status", xsd.getElementList().get(0).getName());
		try {
			// A class that is not an enum is refused with GenerateException.
			new Enum2XSDParser(Order.class).parse();
			fail();
		} catch (GenerateException e) {
		}
	}

	@Test
	public void interfaceGivesItsWsdl() throws Exception {
		// The source path lets parameter names such as orderId come from the source file.
		WsdlDefinition wsdl = new Java2WSDLParser(IOrderService.class, DIR + "IOrderService.java").parse();
		List<Element> elements = wsdl.getSchemaInfo().getElementList();
		assertEquals(Arrays.asList("orderId", "version"), names(element(elements, "getOrder").getNestedType().getInnerElements()));
		Element ret = element(elements, "findOrdersResponse").getNestedType().getInnerElements().get(0);
		// A list return becomes one unbounded element of the bean type under its namespace prefix.
		assertEquals("order:Order", ret.getType());
		assertEquals("unbounded", ret.getMaxOccurs());
		// A void method still gets a response wrapper, with no elements in it.
		assertEquals(0, element(elements, "cancelResponse").getNestedType().getInnerElements().size());
		assertEquals("orderexception:OrderException", element(elements, "OrderException").getType());
		assertEquals("IOrderServicePortType", wsdl.getPortTypeInfo().getName());
		assertEquals(4, wsdl.getPortTypeInfo().getOperationInfoList().size());
		assertEquals("IOrderServiceSOAP11Binding", wsdl.getBindingInfo().getBindingName());
		assertEquals("http://localhost/uapws/service/example.ws.IOrderService", wsdl.getServiceInfo().getAddress());
		// each fault once: in the schema and among the messages, though three methods declare it
		int faultElements = 0, faultMessages = 0;
		for (Element e : elements)
			faultElements += "OrderException".equals(e.getName()) ? 1 : 0;
		for (MessageInfo m : wsdl.getMessageInfoList())
			faultMessages += "OrderException".equals(m.getName()) ? 1 : 0;
		assertEquals(1, faultElements);
		assertEquals(1, faultMessages);
		for (OperationInfo o : wsdl.getPortTypeInfo().getOperationInfoList()) {
			// Each request message is named after its operation plus "Request", and both messages
			// use the part name parameters.
			assertEquals(o.getName() + "Request", o.getInput().getName());
			assertEquals("parameters", o.getInput().getPartName());
			assertEquals("parameters", o.getOutput().getPartName());
		}
		// String[][] twice and int[][] once: two multi-dimensional array types
		List<String> types = new ArrayList<String>();
		for (ComplexType c : wsdl.getSchemaInfo().getComplexTypeList())
			types.add(c.getTypeName());
		assertEquals(Arrays.asList("MultiDimArrayOfString", "MultiDimArrayOfint"), types);
		for (ComplexType c : wsdl.getSchemaInfo().getComplexTypeList())
			assertEquals("unbounded", c.getInnerElements().get(0).getMaxOccurs());
		// parameter names are still read from a source that opens with a long block comment
		String src = "/*" + new String(new char[200000]).replace('\0', '\n') + "*/"
				+ new String(Files.readAllBytes(new File(DIR + "IOrderService.java").toPath()), "UTF-8");
		File commented = tmp.newFile("IOrderService.java");
		Files.write(commented.toPath(), src.getBytes("UTF-8"));
		elements = new Java2WSDLParser(IOrderService.class, commented.getPath()).parse().getSchemaInfo().getElementList();
		assertEquals(Arrays.asList("orderId", "version"), names(element(elements, "getOrder").getNestedType().getInnerElements()));
		try {
			// Order is a class, not an interface, so building a WSDL from it fails.
			new Java2WSDLParser(Order.class, DIR + "Order.java").parse();
			fail();
		} catch (Exception e) {
		}
	}

	public static class CustomerNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	public interface ICustomerService {
		String find(String id) throws Exception;
	}

	@Test
	public void basicClassesKeepTheirTypeMappingNamespace() throws Exception {
		Namespace nclang = new Namespace("http://ws.uap.nc/lang", "nclang");
		for (IParser<XmlSchemaDefinition> parser : Arrays.<IParser<XmlSchemaDefinition>> asList(
				new Java2XSDParser(CustomerNotFoundException.class), new ReflectionXSDParser(CustomerNotFoundException.class))) {
			XmlSchemaDefinition xsd = parser.parse();
			assertEquals(nclang, xsd.getComplexTypeList().get(0).getExtention());
			assertEquals(Arrays.asList(nclang), new ArrayList<Namespace>(xsd.getImportNamespace()));
		}
		// The source file does not exist, but the fault still maps to the nclang Exception type.
		Element fault = element(new Java2WSDLParser(ICustomerService.class, "no/such/File.java").parse().getSchemaInfo()
				.getElementList(), "Exception");
		assertEquals("nclang:Exception", fault.getType());
		assertEquals(nclang, fault.getNamespace());
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Wraps the body in a definitions root with the WSDL and XSD namespaces and the given target
	 * namespace, then returns the file's path.
	 */
	String write(String name, String wsdlTns, String body) throws IOException {
		File f = new File(tmp.getRoot(), name);
		String xml = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:xsd='http://www.w3.org/2001/XMLSchema' "
				+ "targetNamespace='" + wsdlTns + "'>" + body + "</definitions>";
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		return f.getPath();
	}

	/**
	 * For each location l, imports namespace urn:l from l.wsdl, a path relative to the importing
	 * file.
	 */
	static String imports(String... locations) {
		String s = "";
		for (String l : locations)
			s += "<import namespace='urn:" + l + "' location='" + l + ".wsdl'/>";
		return s;
	}

	@Test
	public void wsdlImportsAreEachReadOnceAndAMissingOneIsReported() throws Exception {
		// D imports B, B imports D, and A imports both B and C, which each import D, so the
		// imports form a cycle as well as a diamond.
		write("D.wsdl", "urn:D", imports("B") + "<types><xsd:schema targetNamespace='urn:D'><xsd:complexType name='D'/></xsd:schema></types>");
		write("B.wsdl", "urn:B", imports("D"));
		write("C.wsdl", "urn:C", imports("D"));
		GenEnv env = new GenEnv();
		env.setProperty(GenEnv.WSDL2SEI_WSDLPATH, write("A.wsdl", "urn:A", imports("B", "C")));
		new WSDL2InterfaceParser(env); // reads D's schema once
		assertNull(env.getProperty(GenEnv.RETURN_STRING));

		// parts/Types.wsdl is never written, so the reported error must name the missing location.
		env.setProperty(GenEnv.WSDL2SEI_WSDLPATH, write("Main.wsdl", "urn:M", imports("parts/Types")));
		new WSDL2InterfaceParser(env);
		assertTrue(env.getProperty(GenEnv.RETURN_STRING).matches("WSDLException.*parts/Types.wsdl.*"));
	}

	@Test
	public void schemasInAJarFollowTheirRelativeImports() throws Exception {
		File jar = tmp.newFile("schemas.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry("org/acme/base/Party.xsd"));
		out.write(("<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='http://base.acme.org/Party'>"
				+ "<xsd:complexType name='Party'><xsd:sequence/></xsd:complexType></xsd:schema>").getBytes("UTF-8"));
		out.putNextEntry(new JarEntry("org/acme/shop/Customer.xsd"));
		out.write(("<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:p='http://base.acme.org/Party' "
				+ "targetNamespace='http://shop.acme.org/Customer'>"
				+ "<xsd:import namespace='http://base.acme.org/Party' schemaLocation='../base/Party.xsd'/>"
				+ "<xsd:complexType name='Customer'><xsd:complexContent><xsd:extension base='p:Party'><xsd:sequence/>"
				+ "</xsd:extension></xsd:complexContent></xsd:complexType></xsd:schema>").getBytes("UTF-8"));
		out.close();
		GenEnv env = new GenEnv();
		// A jar URL: the relative ../base/Party.xsd is resolved inside the jar, and the parent's
		// package, org.acme.base, follows the entry's folder rather than its namespace.
		env.setProperty(GenEnv.XSD2JAVA_XSDPATH, "jar:" + jar.toURI() + "!/org/acme/shop/Customer.xsd");
		env.saveObject(GenEnv.XSD2JAVA_TYPEQNAME, new QName("http://shop.acme.org/Customer", "Customer"));
		assertEquals("org.acme.base.Party", new XSD2JavaParser(env).parse().getParent().getFullSignature());
	}

	@Test
	public void fallbackParameterNamesAreRenumbered() throws Exception {
		// Without source, names come from the types, and repeats are numbered: string, string1.
		WsdlDefinition wsdl = new Java2WSDLParser(IOrderService.class, "no/such/File.java").parse();
		List<Element> elements = wsdl.getSchemaInfo().getElementList();
		assertEquals(Arrays.asList("string", "int"), names(element(elements, "getOrder").getNestedType().getInnerElements()));
		assertEquals(Arrays.asList("string", "string1"), names(element(elements, "cancel").getNestedType().getInnerElements()));
		assertEquals(Arrays.asList("stringmultiDimArrayItem", "stringmultiDimArrayItem1"),
				names(element(elements, "matrix").getNestedType().getInnerElements()));
	}

	@Test
	public void wsdlGivesTheInterface() throws Exception {
		GenEnv env = new GenEnv();
		env.setProperty(GenEnv.WSDL2SEI_WSDLPATH, DIR + "IOrderService.wsdl");
		SeiDefinition sei = new WSDL2InterfaceParser(env).parse();
		assertEquals("example.ws", sei.getPackageName());
		assertEquals("IOrderService", sei.getName());
		MethodInfo get = sei.getMethods().get(0), find = sei.getMethods().get(1);
		assertEquals("Order", get.getRetString());
		assertEquals("String orderId,int int_", get.getParamDiagram());
		assertEquals("throws OrderException", get.getExceptionDiagram());
		assertEquals("List<Order>", find.getRetString());
		// Generic collection types are written out, and the imports below add List, Map and the
		// referenced beans.
		assertEquals("Map<String, Integer> criteria,List<String> tags", find.getParamDiagram());
		assertEquals(new HashSet<String>(Arrays.asList("example.ws.Order", "example.ws.OrderException", "java.util.List",
				"java.util.Map")), sei.getImports());
		// Lists the bean types the interface refers to.
		assertEquals(Arrays.asList(new QName("http://ws.example/Order", "Order")), sei.getCascadeBeanName());
		assertNotNull(env.getObject(GenEnv.XSD2JAVA_SCHEMAREPO));

		env = new GenEnv();
		env.setProperty(GenEnv.WSDL2SEI_WSDLPATH, DIR + "Missing.wsdl");
		new WSDL2InterfaceParser(env);
		// A missing file gives a non-empty error in RETURN_STRING rather than an exception.
		assertTrue(env.getProperty(GenEnv.RETURN_STRING).length() > 0);
	}

	@Test
	public void oneWayAndEmptyResponseOperationsGiveVoidMethods() throws Exception {
		String tns = "http://ws.example/IAudit";
		// log has an empty response and notify has no output, yet both give void; they share
		// logRequest, so their parameters match, and unbounded decimal becomes List<BigDecimal>.
		String path = write("IAudit.wsdl", tns, "<types><xsd:schema targetNamespace='" + tns + "'>"
				+ "<xsd:element name='log'><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name='at' type='xsd:decimal' maxOccurs='unbounded'/></xsd:sequence></xsd:complexType></xsd:element>"
				+ "<xsd:element name='logResponse'><xsd:complexType/></xsd:element></xsd:schema></types>"
				+ "<message name='logRequest'><part name='parameters' element='a:log' xmlns:a='" + tns + "'/></message>"
				+ "<message name='logResponse'><part name='parameters' element='a:logResponse' xmlns:a='" + tns + "'/></message>"
				+ "<portType name='IAuditPortType' xmlns:a='" + tns + "'>"
				+ "<operation name='log'><input message='a:logRequest'/><output message='a:logResponse'/></operation>"
				+ "<operation name='notify'><input message='a:logRequest'/></operation></portType>");
		GenEnv env = new GenEnv();
		env.setProperty(GenEnv.WSDL2SEI_WSDLPATH, path);
		SeiDefinition sei = new WSDL2InterfaceParser(env).parse();
		for (MethodInfo m : sei.getMethods()) {
			assertEquals("void", m.getRetString());
			assertEquals("List<BigDecimal> at", m.getParamDiagram());
		}
		assertTrue(sei.getImports().contains("java.math.BigDecimal"));

		// Reuses the parameter's type with an array depth of 1, which appends [] to the generic
		// signature.
		MethodInfo array = new MethodInfo();
		array.setRetType(sei.getMethods().get(0).getParams().get(0).getType());
		array.getRetType().setArrayDepth(1);
		assertEquals("List<BigDecimal>[]", array.getRetString());
	}

	@Test
	public void xsdGivesTheBean() throws Exception {
		for (boolean withQName : new boolean[] { true, false }) {
			GenEnv env = new GenEnv();
			// without a type QName, the class-path location names it: /example/ws/Order.xsd is {http://ws.example/Order}Order
			env.setProperty(GenEnv.XSD2JAVA_XSDPATH, withQName ? DIR + "Order.xsd" : "/example/ws/Order.xsd");
			if (withQName)
				env.saveObject(GenEnv.XSD2JAVA_TYPEQNAME, new QName("http://ws.example/Order", "Order"));
			BeanDefinition bean = new XSD2JavaParser(env).parse();
			assertEquals("example.ws", bean.getPackageName());
			assertEquals("Order", bean.getName());
			assertEquals("example.ws.BaseEntity", bean.getParent().getFullSignature());
			List<String> fields = new ArrayList<String>();
			for (FieldInfo f : bean.getFields())
				fields.add(f.getFieldType().getSignature() + " " + f.getFieldName());
			// Signatures are the raw types; the type arguments sit in getGenericType, and the
			// map's second argument is Integer.
			assertEquals(Arrays.asList("String id", "double amount", "List items", "Map quantities"), fields);
			assertEquals("Integer", bean.getFields().get(3).getFieldType().getGenericType()[1].getSignature());
			assertEquals(new HashSet<String>(Arrays.asList("java.util.List", "java.util.Map")), bean.getImports());
			assertEquals(Arrays.asList(new QName("http://ws.example/BaseEntity", "BaseEntity")), bean.getCascadeBeanName());
		}
	}

	@Test
	public void fieldsOfOtherNamespacesListsAndSimpleContentTypes() throws Exception {
		String tns = "http://shop.acme.org/Cart";
		File xsd = tmp.newFile("Cart.xsd");
		Files.write(xsd.toPath(), ("<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:p='urn:party' targetNamespace='" + tns
				+ "'><xsd:complexType name='Cart'><xsd:sequence><xsd:element name='owner' type='p:Party'/>"
				+ "<xsd:element name='prices' type='xsd:decimal' maxOccurs='unbounded'/>"
				+ "<xsd:element name='marks' maxOccurs='unbounded'><xsd:complexType><xsd:attribute name='a' type='xsd:string'/>"
				+ "</xsd:complexType></xsd:element></xsd:sequence></xsd:complexType>"
				+ "<xsd:complexType name='Money'><xsd:simpleContent><xsd:extension base='xsd:decimal'>"
				+ "<xsd:attribute name='currency' type='xsd:string'/></xsd:extension></xsd:simpleContent></xsd:complexType>"
				+ "</xsd:schema>").getBytes("UTF-8"));
		GenEnv env = new GenEnv();
		env.setProperty(GenEnv.XSD2JAVA_XSDPATH, xsd.getPath());
		env.saveObject(GenEnv.XSD2JAVA_TYPEQNAME, new QName(tns, "Cart"));
		BeanDefinition cart = new XSD2JavaParser(env).parse();
		// A type from a namespace the schema does not define falls back to DEFAULT_CLASS_NAME, and
		// an anonymous complex element gets a null field type.
		assertEquals(XSD2JavaParser.DEFAULT_CLASS_NAME, cart.getFields().get(0).getFieldType().getSignature());
		assertEquals("BigDecimal", cart.getFields().get(1).getFieldType().getGenericType()[0].getSignature());
		assertNull(cart.getFields().get(2).getFieldType());
		assertEquals(new HashSet<String>(Arrays.asList("java.util.List", "java.math.BigDecimal")), cart.getImports());

		env.saveObject(GenEnv.XSD2JAVA_TYPEQNAME, new QName(tns, "Money"));
		BeanDefinition money = new XSD2JavaParser(env).parse();
		// A simple-content type yields no parent and no fields.
		assertNull(money.getParent());
		assertEquals(0, money.getFields().size());
	}

	@Test
	public void typeMappingLookUps() {
		assertTrue(TypeMapping.isBasicType(String.class));
		assertTrue(TypeMapping.isBasicType(byte[].class));
		assertTrue(TypeMapping.isBasicType("int"));
		assertTrue(TypeMapping.isBasicType(org.w3c.dom.Element.class));
		assertTrue(!TypeMapping.isBasicType(Order.class) && !TypeMapping.isBasicType("no.Such"));
		// byte[] maps to base64Binary and DOM nodes map to anyType; unknown classes give null, and
		// primitives wrap to their java.lang classes.
		assertEquals("base64Binary", TypeMapping.getBasicTypeQName(byte[].class).getLocalPart());
		assertEquals("anyType", TypeMapping.getBasicTypeQName(org.w3c.dom.Document.class).getLocalPart());
		assertNull(TypeMapping.getBasicTypeQName("example.ws.Order"));
		assertEquals("xsd", TypeMapping.getPrefixForBasicType("java.util.Date"));
		assertEquals("nclang", TypeMapping.getPrefixForBasicType(Exception.class));
		assertNull(TypeMapping.getPrefixForBasicType(Order.class));
		assertEquals("java.lang.Integer", TypeMapping.getWrappedType("int"));
		assertEquals("java.lang.Short", TypeMapping.getWrappedType("short"));
		assertEquals("example.ws.Order", TypeMapping.getWrappedType("example.ws.Order"));
	}

	@Test
	public void mainsRun() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Captures standard output for the three mains, and restores it in the finally block even
		// if one of them throws.
		System.setOut(new PrintStream(out, true));
		try {
			Java2WSDLParser.main(new String[0]);
			WSDL2InterfaceParser.main(new String[0]);
			XSD2JavaParser.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String s = out.toString();
		// Each main prints its own sample result, and one expected fragment from each is checked.
		assertTrue(s.contains("c.abc.A"));
		assertTrue(s.contains("http://pojo.test.uap.nc/Person"));
		assertTrue(s.contains("public void test(String<Str<str>> args, String args1)"));
	}
}
