/*
 * Builds a schema definition for one non-basic Java class: a complex type named after the class,
 * marked abstract if the class is abstract, extending its superclass unless that is Object or
 * Enum, with one inner element per bean attribute. Classes that TypeMapping counts as basic are
 * rejected. After the complex type is added, a top-level element naming the type is added to the
 * same definition, so one parser instance collects the output of every parse call.
 */
package nc.uap.ws.gen.parser;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;

import nc.bs.logging.Logger;
import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.model.xsd.BeanModel;
import nc.uap.ws.gen.model.xsd.ComplexType;
import nc.uap.ws.gen.model.xsd.Element;
import nc.uap.ws.gen.model.xsd.Namespace;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;
import nc.uap.ws.gen.util.GenUtils;
import nc.uap.ws.gen.util.NamespaceUtil;

/**
 * <b> Java类型到XSD的转换 </b>
 * <p>
 * 其中的类型请注意：
 * <ul>
 * <li>基本类型不应该有转换</li>
 * <li>也就是说该XSD生成器只转换复杂类型到XSD</li>
 * </ul>
 * </p>
 */
public class Java2XSDParser implements IParser<XmlSchemaDefinition> {

    private XmlSchemaDefinition definition = new XmlSchemaDefinition();

    private Class sourceClazz;

    public Java2XSDParser(Class c) {
        this.sourceClazz = c;
    }

    public XmlSchemaDefinition parse()
            throws Exception {
        // Basic types are mapped directly by TypeMapping, so producing a complex type for them is
        // refused.
        if (TypeMapping.isBasicType(sourceClazz)) {
            throw new Exception("The base Type does not need to generate XSD File!");
        }
        String tns = NamespaceUtil.getNamespaceUri(sourceClazz);
        definition.setTargetNamespace(tns);
        definition.setBeanPackage(sourceClazz.getPackage().getName());
        ComplexType complexType = new ComplexType();
        complexType.setTypeName(sourceClazz.getSimpleName());

        if (Modifier.isAbstract(sourceClazz.getModifiers())) {
            complexType.setAbstractAttribute(true);
        }

        Class superClazz = sourceClazz.getSuperclass();

        // 以下处理NC的枚举类
        boolean needExtension = true;
        // getSuperclass is null for interfaces, primitives and Object; an interface is logged and
        // then handled with no extension.
        if (superClazz == null) {
            if (sourceClazz.isInterface()) {
                Logger.error("parse XSD class[" + sourceClazz + "] is interface WARN ");
            }
            needExtension = false;
        }
        else {
            if (superClazz.equals(Object.class)) {
                needExtension = false;
            }
            // An enum class's direct superclass is Enum, which has no schema type to extend.
            if (superClazz.equals(Enum.class)) {
                needExtension = false;
            }
        }

        if (needExtension) {
            // The superclass namespace is imported so that the base type name set below can be
            // resolved in the schema.
            Namespace baseNamespace = GenUtils.getNamespace(superClazz);
            complexType.setExtention(baseNamespace);
            complexType.setBaseTypeName(superClazz.getSimpleName());
            definition.getImportNamespace().add(baseNamespace);
        }
        analyseClazz(sourceClazz, complexType);
        definition.getComplexTypeList().add(complexType);
        createTypeInstanceElement(complexType.getTypeName(), complexType.getTypeName());

        return definition;
    }

    /**
     * <b> 创建具体的类型实例,供JiBx生成时产生.wsdd文件中type-mapping 元素时使用 </b>
     * <p>
     * 在其中添加如下元素
     * <code>
     * <xs:element name="SystemDocType" type="sys:SystemDocType"/>
     * </code>
     * </p>
     * 
     * @param name
     * @param type
    
	 */
    private void createTypeInstanceElement(String name, String type) {
        Element element = new Element();
        element.setName(name);
        element.setType(type);
        definition.getElementList().add(element);
    }

    /**
     * <b> 该方法将JavaBean中的信息转换在XSD的信息: </b>
     * 
     * @throws Exception
    
	 */
    public void analyseClazz(Class javabean, ComplexType complex)
            throws Exception {

        // BeanModel gives a map from attribute name to class; inner elements follow that map's key
        // iteration order.
        BeanModel model = new BeanModel(javabean);
        Map<String, Class> infoMap = model.getInfoMap();

        for (String attribute : infoMap.keySet()) {
            Class clazz = infoMap.get(attribute);
            Type type = model.getAttributeType(attribute);
            Element element = new Element();

            // 生成element内部
            element = GenUtils.handleElement(element, clazz, type);
            element.setName(attribute);
            complex.getInnerElements().add(element);

            // 进行Import
            GenUtils.addImport(definition, clazz, type);
        }
    }

}
