/*
 * Turns an enum class into a schema definition with one simple type based on the schema string
 * type, restricted to the enum's constant names, plus a top-level element that names that type.
 * parse rejects any class not assignable to Enum, sets the namespace and bean package, builds the
 * simple type, and then calls createTypeInstanceElement. Both steps add to the one definition
 * field, so each further parse call adds to the same lists.
 */
package nc.uap.ws.gen.parser;

import java.lang.reflect.Field;
import java.util.ArrayList;

import nc.bs.gen.generator.GenerateException;
import nc.uap.ws.gen.model.xsd.Element;
import nc.uap.ws.gen.model.xsd.SimpleType;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;
import nc.uap.ws.gen.util.NamespaceUtil;

public class Enum2XSDParser implements IParser<XmlSchemaDefinition> {

    private XmlSchemaDefinition definition = new XmlSchemaDefinition();

    /**
     * The class being converted, set once by the constructor and read only by parse.
     */
    private Class sourceClazz;

    public Enum2XSDParser(Class c) {
        this.sourceClazz = c;
    }

    public XmlSchemaDefinition parse() throws GenerateException {
        if (!Enum.class.isAssignableFrom(sourceClazz)) {
            throw new GenerateException("Enum2XSDParser only can deal with the enum type!");
        }
        String tns = NamespaceUtil.getNamespaceUri(sourceClazz);
        definition.setTargetNamespace(tns);
        definition.setBeanPackage(sourceClazz.getPackage().getName());

        // 以下将枚举类改为简单类型数据
        SimpleType simple = new SimpleType();

        // The type is named by the class's simple name, so an enum Color yields a simple type
        // named Color.
        simple.setTypeName(sourceClazz.getSimpleName());
        simple.setBaseType(NamespaceUtil.getTypeString(String.class));
        // getFields returns every public field; only the enum constants become enumeration values.
        // The value order is whatever getFields yields.
        Field[] f = sourceClazz.getFields();
        ArrayList<String> values = new ArrayList<String>();
        for (Field item : f) {
            if (item.isEnumConstant()) {
                values.add(item.getName());
            }
        }
        simple.setRestrictionEnumerationList(values);

        definition.getSimpleTypeList().add(simple);

        // Name and type are both the simple type's name, so an enum Color gives an element
        // name="Color" type="Color".
        createTypeInstanceElement(simple.getTypeName(), simple.getTypeName());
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
}
