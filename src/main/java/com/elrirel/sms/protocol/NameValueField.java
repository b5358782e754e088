/*
 * Holds one protocol field's name and value, set by the constructor and read only through the
 * getters.
 */
package com.elrirel.sms.protocol;

/**
 * <p>
 * Description: 协议中的一个字段和字段值对
 * </p>
 */
public class NameValueField {

    private String name = null;

    private String value = null;

    public NameValueField(String name, String value) {
	this.name = name;
	this.value = value;
    }

    public String getName() {
	return name;
    }

    public String getValue() {
	return value;
    }

}
