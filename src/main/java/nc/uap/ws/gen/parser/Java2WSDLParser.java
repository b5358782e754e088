/*
 * Builds a WSDL model from a service interface by reflection. parse rejects non-interfaces, sets
 * the namespace and package, then fills the model in a fixed order: schema elements, then messages
 * with port type operations, then the binding that points at the port type, then the service that
 * points at the binding. Each public method gets a request wrapper element named after the method
 * and a response wrapper named method+"Response", and getMessageInfo builds message element
 * references to match those names. Parameter element names come from parsing the source file given
 * to the constructor, or from the parameter types when that yields nothing. getXsdClass is a
 * protected hook, applied to parameter, return and array component classes before schema handling.
 */
package nc.uap.ws.gen.parser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nc.uap.ws.gen.model.wsdl.BindingInfo;
import nc.uap.ws.gen.model.wsdl.MessageInfo;
import nc.uap.ws.gen.model.wsdl.OperationInfo;
import nc.uap.ws.gen.model.wsdl.PortTypeInfo;
import nc.uap.ws.gen.model.wsdl.ServiceInfo;
import nc.uap.ws.gen.model.wsdl.WsdlDefinition;
import nc.uap.ws.gen.model.xsd.ComplexType;
import nc.uap.ws.gen.model.xsd.Element;
import nc.uap.ws.gen.model.xsd.Namespace;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;
import nc.uap.ws.gen.util.GenUtils;
import nc.uap.ws.gen.util.NamespaceUtil;

/**
 * <b> WSDL解析器 </b>
 */
public class Java2WSDLParser implements IParser<WsdlDefinition> {

    /**
     * The one model that every setup method writes into; parse returns this same instance.
     */
    private WsdlDefinition definition = new WsdlDefinition();

    private Class sei;

    /**
     * Path of the interface's Java source, read only by scanSrcForElementName to recover declared
     * parameter names.
     */
    private String src;

    public Java2WSDLParser(Class sei,String srcFile) {
        this.sei = sei;
        this.src = srcFile;
    }

    /**
     * @throws Exception
     * @see nc.uap.ws.gen.parser.IParser#parse()
     */
    public WsdlDefinition parse()
            throws Exception {
        if(!sei.isInterface()){
            throw new Exception("Please choose a interface file,can not generate WSDL File from the calss file!");
        }   
        
        String tns = NamespaceUtil.getNamespaceUri(sei);
        definition.setTargetNamespace(tns);
        // A class in the default package has no Package object, so the package is recorded as an
        // empty string.
        if (sei.getPackage() == null) {
            definition.setSeiPackage("");
        }
        else {
            definition.setSeiPackage(sei.getPackage().getName());
        }

        // Order matters: setupBindingInfo reads the port type that setupMessageVsPortType filled,
        // and setupServiceInfo links the binding that setupBindingInfo named.
        setupSchemaInfo();
        setupMessageVsPortType();
        setupBindingInfo();
        setupServiceInfo();
        return definition;
    }

    /**
     * <b> 安装BindingInfo </b>
    
	 */
    private void setupBindingInfo() {
        PortTypeInfo portType = definition.getPortTypeInfo();
        BindingInfo bindingInfo = definition.getBindingInfo();
        bindingInfo.setPortType(portType);
        // For an interface IUserService the binding is named IUserServiceSOAP11Binding.
        bindingInfo.setBindingName(sei.getSimpleName()+"SOAP11Binding");
    }

    /**
     * <b> 安装Service 信息 </b>
    
	 */
    private void setupServiceInfo() {
        ServiceInfo serviceInfo = definition.getServiceInfo();
        serviceInfo.setName(sei.getSimpleName());
        // The port name and service name both derive from the simple name, for example
        // IUserServiceSOAP11port_http.
        serviceInfo.setPortName(sei.getSimpleName()+"SOAP11port_http");
        // The address is a fixed local HTTP prefix followed by the fully qualified interface name,
        // not the simple name.
        serviceInfo.setAddress("http://localhost/uapws/service/" + sei.getName());
        serviceInfo.setBindingInfo(definition.getBindingInfo());
    }

    /**
     * <b> 安装Schema信息 </b>
    
	 */
    private void setupSchemaInfo() {
        XmlSchemaDefinition schema = definition.getSchemaInfo();
        String tns = NamespaceUtil.getNamespaceUri(sei);
        schema.setTargetNamespace(tns);
        // getMethods returns the interface's public methods, including those inherited from
        // superinterfaces, in no guaranteed order.
        Method[] methods = sei.getMethods();
        List<Element> faultElements = new ArrayList<Element>();
        for (Method m : methods) {

            // Each method adds one request element and one response element to the schema before
            // its faults are collected.
            analyseParams(m);
            analyseReturn(m);
            // Faults are merged across methods by simple name, so if two methods both throw
            // UAPException, the schema gets one UAPException element; a second class with the same
            // simple name in another package is dropped.
            List<Element> faults = getFaultsElement(m);
            for (Element fault : faults) {
                boolean exist = false;
                for (Element existingFault : faultElements) {
                    if (fault.getName().equals(existingFault.getName())) {
                        exist = true;
                    }
                }
                if (!exist) {
                    faultElements.add(fault);
                }
            }
        }
        // Fault elements go into the schema after all request and response elements.
        definition.getSchemaInfo().getElementList().addAll(faultElements);
    }

    /**
     * <b> 设置输出输入参数对象及portType信息 </b> 该方法分解析三个过程，生成方法时固定的
     * 
     * <pre>
		 * 	&lt;wsdl:operation name="add">
		 *    &lt;wsdl:input name="addRequest" message="sei:addRequest" />
		 *    &lt;wsdl:output name="addResponse" message="sei:addResponse" />
		 *    &lt;wsdl:fault name="UAPException" message="sei:UAPException"></wsdl:fault>
		 * &lt;/wsdl:operation>
     * </pre>
     * 
    
	 */
    private void setupMessageVsPortType() {
        PortTypeInfo portType = definition.getPortTypeInfo();
        // For IUserService the port type is IUserServicePortType.
        portType.setName(sei.getSimpleName()+"PortType");
        Method[] methods = sei.getMethods();
        for (Method m : methods) {
            OperationInfo operation = new OperationInfo();
            operation.setName(m.getName());
            // input
            MessageInfo inMessage = getMessageInfo(m, false);
            operation.setInput(inMessage);
            definition.getMessageInfoList().add(inMessage);
            // output
            MessageInfo outMessage = getMessageInfo(m, true);
            operation.setOutput(outMessage);
            definition.getMessageInfoList().add(outMessage);
            // faults
            List<MessageInfo> faults = getFaults(m);
            operation.setFaults(faults);
            if (faults != null && faults.size() > 0) {
                for (MessageInfo mi : faults) {
                    // contains uses MessageInfo.equals, so a fault message shared by several
                    // methods is added once only if that equality compares content.
                    if (mi != null && !definition.getMessageInfoList().contains(mi)) {
                        definition.getMessageInfoList().add(mi);
                    }
                }
            }
            portType.getOperationInfoList().add(operation);
        }
    }

    /**
     * <b> 获取Exceptions信息 </b>
     * 
     * @param m
     * @return
    
	 */
    private List<Element> getFaultsElement(Method m) {
        Class[] exceptionTypes = m.getExceptionTypes();
        // Returns an empty list, not null, so setupSchemaInfo can loop over the result without a
        // check.
        if (exceptionTypes.length == 0) {
            return new ArrayList<Element>();
        }
        List<Element> ret = new ArrayList<Element>();
        for (Class e : exceptionTypes) {
            // Imports the exception's namespace into the schema so the element type below can be
            // resolved.
            GenUtils.addImport(definition.getSchemaInfo(), e, null);
            Element element = new Element();
            element.setName(e.getSimpleName());
            // The type string is built from the fully qualified exception name, while the element
            // name uses only the simple name.
            element.setType(NamespaceUtil.getTypeString(e.getName()));
            Namespace ns = new Namespace();
            ns.setPrefix(NamespaceUtil.getNamespacePrefix(e));
            ns.setUri(NamespaceUtil.getNamespaceUri(e));
            element.setNamespace(ns);
            // Removes repeats within this method by simple name; setupSchemaInfo removes repeats
            // across methods.
            boolean exist = false;
            for (Element existing : ret) {
                if (existing.getName().equals(element.getName())) {
                    exist = true;
                }
            }
            if (!exist) {
                ret.add(element);
            }

        }

        return ret;
    }

    /**
     * <b> 获取Exceptions信息 </b>
     * 
     * @param m
     * @return
    
	 */
    private List<MessageInfo> getFaults(Method m) {
        Class[] exceptionTypes = m.getExceptionTypes();
        if (exceptionTypes.length == 0) {
            // A null return signals no faults; setupMessageVsPortType checks for it.
            return null;
        }
        List<MessageInfo> ret = new ArrayList<MessageInfo>();
        for (Class e : exceptionTypes) {
            MessageInfo message = new MessageInfo();
            message.setPartName(e.getSimpleName());
            message.setName(e.getSimpleName());
            // The element reference uses the ns0 prefix plus the simple name, for example
            // ns0:UAPException, which matches the element name made by getFaultsElement.
            message.setElement("ns0:" + e.getSimpleName());
            if (!ret.contains(message)) {
                ret.add(message);
            }
        }
        return ret;
    }

    /**
     * <b> 获取方法信息 </b>
     * 
     * @param m
     * @param isReturn
     * @return
    
	 */
    private MessageInfo getMessageInfo(Method m, boolean isReturn) {
        MessageInfo message = new MessageInfo();
        // Both request and response messages use the single part name parameters.
        message.setPartName("parameters");
        if (isReturn) {
            // For method add the response message is addResponse with element ns0:addResponse, the
            // element that analyseReturn creates.
            message.setName(m.getName() + "Response");
            message.setElement("ns0:" + m.getName() + "Response");
        }
        else {
            // The request message is addRequest, but its element is ns0:add, because analyseParams
            // names the request element after the method alone.
            message.setName(m.getName() + "Request");
            message.setElement("ns0:" + m.getName());
        }
        return message;
    }

    /**
     * <b> 分析方法的返回 </b>
     * <p>
     * 生成:
     * 
     * <pre>
	 * 	&lt;xsd:element name="addResponse">&lt;!-- 此处添加了Response-->
	 *    &lt;xsd:complexType>
	 *       &lt;xsd:sequence>
	 *          &lt;xsd:element xmlns:ns8="http://www.w3.org/2001/XMLSchemas" name="return" type="ns8:int"/>
	 *       &lt;/xsd:sequence>
	 *    &lt;/xsd:complexType>
	 * &lt;/xsd:element>
     * </pre>
     * 
     * @param m
    
	 */
    private void analyseReturn(Method m) {
        Class returnClazz = m.getReturnType();
        Element element = new Element();
        ComplexType complex = new ComplexType();
        // The wrapper is named method+"Response", the name getMessageInfo references for output
        // messages.
        element.setName(m.getName() + "Response");

        Type type = m.getGenericReturnType();
        XmlSchemaDefinition schema = definition.getSchemaInfo();
        // void.class reports the name void; a void method still gets an addResponse element, but
        // its complex type has no inner elements.
        if (!returnClazz.getName().equals("void")) {

            Element innerElement = new Element();
            // 生成element内部，可能有PortType
            innerElement = GenUtils.handleElement(innerElement, getXsdClass(returnClazz), type);
            innerElement.setName("return");
            // 针对多维数组进行特殊处理
            if (returnClazz.isArray() && returnClazz.getComponentType().isArray()) {
                ComplexType arrayComplex = new ComplexType();
                Element arrayElement = new Element();
                arrayElement.setName("array");
                arrayElement.setMaxOccurs("unbounded");
                // 取出最低所维组件
                Class baseClass = getArrayBaseClass(returnClazz);
                arrayElement.setType(NamespaceUtil.getTypeString(baseClass));
                arrayComplex.setTypeName(GenUtils.multiDimArrayTypePre + baseClass.getSimpleName());
                arrayComplex.getInnerElements().add(arrayElement);
                // This complex type is added each time a method uses a multi-dimensional array;
                // whether repeats merge is up to addComplexType.
                definition.getSchemaInfo().addComplexType(arrayComplex);
                // 如果遇到数组,取出其最内层组件的包，进行Import
                GenUtils.addImport(schema, getXsdClass(baseClass));
            }
            else {
                // 将内部域的对象进行Import
                GenUtils.addImport(schema, getXsdClass(returnClazz), type);
            }

            complex.getInnerElements().add(innerElement);
        }
        element.setNestedType(complex);
        definition.getSchemaInfo().getElementList().add(element);
    }

    /**
     * <b> 取出数组元素的最内层基本组件 </b>
     * 
     * @param clazz 数组类
    
	 */
    private Class getArrayBaseClass(Class clazz) {
        // Precondition: clazz must be an array, because getComponentType returns null for a
        // non-array and the loop would then fail; every caller checks isArray first.
        Class baseClass = clazz.getComponentType();
        while (baseClass.isArray()) {
            // Unwraps one dimension per pass, so String[][][] resolves to String after three
            // steps.
            baseClass = baseClass.getComponentType();
        }
        return baseClass;
    }

    /**
     * <b> 分析方法的参数 </b>
     * <p>
     * 生成:
     * 
     * <pre>
	 * &lt;xsd:element name="add"> &lt;!--- 方法名 --!>
	 *    &lt;xsd:complexType>
	 *       &lt;xsd:sequence>
	 *          &lt;xsd:element xmlns:ns7="http://www.w3.org/2001/XMLSchemas" name="arg0" type="ns7:int"/> &lt;!--- 参数名 --!>
	 *          &lt;xsd:element xmlns:ns8="http://www.w3.org/2001/XMLSchemas" name="arg1" type="ns8:int"/>
	 *       &lt;/xsd:sequence>
	 *    &lt;/xsd:complexType>
	 * &lt;/xsd:element>
     * </pre>
     * 
     * @param m
    
	 */
    private void analyseParams(Method m) {
        Class params[] = m.getParameterTypes();

        Element element = new Element();
        element.setName(m.getName());

        ComplexType complex = new ComplexType();
        XmlSchemaDefinition schema = definition.getSchemaInfo();

        // Any exception while scanning counts as no names found, so a source problem never stops
        // WSDL generation.
        String elementNames[] = null;
        try {
            elementNames = scanSrcForElementName(m);
        }
        catch (Exception e) {
            elementNames = null;
        }

        // Scanned names are used only when their count equals the method's parameter count;
        // otherwise every name is derived from its parameter type.
        if (elementNames == null || elementNames.length != m.getParameterTypes().length) {

            elementNames = new String[params.length];
            for (int i = 0; i < elementNames.length; i++) {
                if (params[i].isArray()) {
                    // 如果是多维数组，进行特别对待

                    if (params[i].getComponentType().isArray()) {
                        // 这里为多维数组，提供了特别的类型表达的支持
                        elementNames[i] = GenUtils.lowerHead(getArrayBaseClass(params[i]).getSimpleName()) + "multiDimArrayItem";
                    }
                    else {
                        // A one-dimensional array takes its name from the component's simple name
                        // followed by arrayItem.
                        elementNames[i] = GenUtils.lowerHead(getArrayBaseClass(params[i]).getSimpleName()) + "arrayItem";
                    }
                }
                else {
                    elementNames[i] = GenUtils.lowerHead(params[i].getSimpleName());
                }

            }
            // 最后对同名，进行修正，方法默认参数名称无法同名
            adjustElementName(elementNames);
        }

        for (int i = 0; i < params.length; i++) {
            Class clazz = params[i];

            // The generic type keeps type arguments such as List<String> that the raw Class loses;
            // handleElement and addImport receive both.
            Type type = m.getGenericParameterTypes()[i];
            Element innerElement = new Element();
            innerElement.setName(elementNames[i]);
            // 生成element内部，可能有PortType
            innerElement = GenUtils.handleElement(innerElement, getXsdClass(clazz), type);

            // 针对多维数组进行特殊处理
            if (clazz.isArray() && clazz.getComponentType().isArray()) {
                ComplexType arrayComplex = new ComplexType();
                Element arrayElement = new Element();
                arrayElement.setName("array");
                arrayElement.setMaxOccurs("unbounded");
                // 取出最低所维组件
                Class baseClass = getArrayBaseClass(clazz);
                arrayElement.setType(NamespaceUtil.getTypeString(baseClass));
                arrayComplex.setTypeName(GenUtils.multiDimArrayTypePre + baseClass.getSimpleName());
                arrayComplex.getInnerElements().add(arrayElement);
                definition.getSchemaInfo().addComplexType(arrayComplex);
                // 如果遇到数组,取出其最内层组件的包，进行Import
                GenUtils.addImport(schema, getXsdClass(baseClass));
            }
            else {
                // 将内部域的对象进行Import
                GenUtils.addImport(schema, getXsdClass(clazz), type);
            }
            complex.getInnerElements().add(innerElement);
        }
        element.setNestedType(complex);
        // The request element is named after the method alone, which the ns0:method reference in
        // getMessageInfo relies on.
        schema.getElementList().add(element);
    }

    /**
     * <b> 读源文件 根据方法名 匹配方法声明，取出参数名,</b>
     * <p>
     * 只提供对单文件的支持，对方法名重载无支持
     * </p>
     * @param m Method
     * @return String[] 参数名列表
     */
    private String[] scanSrcForElementName(Method m) {

        // Filled in place only when a declaration with the right number of parameters is found;
        // otherwise the method returns null.
        String[] paramNames = new String[m.getParameterTypes().length];
        File file = new File(src);

        if (file != null && file.exists()) {
            BufferedInputStream bis = null;
            String javasrc = null;

            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                byte[] buffer = new byte[1024];
                StringBuilder srcBuilder = new StringBuilder();
                int readLength = -1;
                // Reads the whole file in 1024-byte chunks; each chunk is decoded with the
                // platform default charset.
                while ((readLength = bis.read(buffer)) > 0) {
                    srcBuilder.append(new String(buffer, 0, readLength));
                }
                javasrc = srcBuilder.toString();
            }
            catch (IOException e) {
                // A read error gives null, so analyseParams falls back to type-derived names.
                return null;
            }
            finally {
                if (bis != null) {
                    try {
                        bis.close();
                    }
                    catch (IOException e) {
                    }
                }
            }

            // 将文本源进行预处理，去掉其中的注释
            // 单行注释 // 单行
            // 多行注释 /**多行*/
            javasrc = javasrc.replaceAll("//.*", "");
            // (?s) lets the non-greedy match cross lines, removing each block comment, including
            // Javadoc.
            javasrc = javasrc.replaceAll("(?s)/\\*.*?\\*/", "");

            // Matches modifiers or whitespace, a return type made of word characters, angle
            // brackets or square brackets, the exact method name, and a parameter list that
            // contains no closing parenthesis.
            String regex = "(public|protected|private|static|\\s)+[\\w\\<\\>\\[\\]]+\\s+" + m.getName()
                    + " *\\([^\\)]*\\) *(\\{?|[^;])";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(javasrc);
            boolean found = false;
            while (matcher.find()) {
                String func = matcher.group();
                // Removes single-level type arguments such as <String> or <K, V>, so their commas
                // do not split one parameter into two.
                func = func.replaceAll("\\<[\\w ,]*\\>", ""); // 去掉所有泛型标签 List<...> 
                int left = func.indexOf("(");
                int right = func.indexOf(")");

                // For a method with no parameters, splitting the empty list gives one empty tag,
                // so the count never equals zero; analyseParams then falls back to an empty name
                // array.
                String tags[] = func.substring(left + 1, right).split("[,]+");

                // 参数个数一致时才认为是该方法的声明
                if (tags != null && tags.length > 0 && tags.length == m.getParameterTypes().length) {
                    for (int i = 0; i < tags.length; i++) {
                        tags[i] = tags[i].trim();
                        // 最后一个空格之后的部分即参数名
                        int j = tags[i].lastIndexOf(" ");
                        paramNames[i] = tags[i].substring(j + 1, tags[i].length());
                    }
                    found = true;
                    break;
                }

            }

            return found ? paramNames : null;
        }
        else {
            return null;
        }

    }

    public static void main(String args[]) {
        String src = " java.lang.String abc ,  List<String > a,  int def";
        src = src.replace("[<][>]", "");

        String tags[] = src.trim().split("[, ]+");
        if (tags != null) {
            System.out.println(tags.length);
            for (String tag : tags) {
                System.out.println(tag);
            }
        }
        String regex = "(public|protected|private|static|\\s)+[\\w\\<\\>\\[\\]]+\\s+(\\w+) *\\([^\\)]*\\) *(\\{?|[^;])";
        String src1 = "public class Test { public static void test();\n public void test(String<Str<str>> args, String args1);}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(src1);
        src1.split(regex);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            buffer.append(matcher.group()).append("\r\n");

        }
        System.out.println(buffer);
        String javasrc = "public class test{//asdfasdfa\n}";
        javasrc = javasrc.replaceAll("//.*", "");
        System.out.println(javasrc);

    }

    /**
     * <b> 将参数列表中相同的名字进行改名处理,如果出现了多个同名，则进行编号标示 </b>
     * 
     * @param names
    
	 */
    private void adjustElementName(String names[]) {
        // Each later repeat of name i gets its own index appended: string, string, string becomes
        // string, string1, string2, while the first copy keeps its name.
        for (int i = 0; i < names.length; i++) {
            List<Integer> sameNameList = new ArrayList<Integer>();
            // 找出与i项的同名项的在列表中的索引[i,]
            for (int j = i + 1; j < names.length; j++) {
                if (names[j].equals(names[i])) {
                    sameNameList.add(j);
                }
            }
            // 访问同名列表，进行处理。
            for (Integer index : sameNameList) {
                names[index] = names[index] + index.toString();
            }
        }
    }

    /**
     * Returns c unchanged here; a subclass can override it to replace a parameter, return or array
     * component class before schema handling.
     */
    protected Class getXsdClass(Class c) {
        return c;
    }
}
