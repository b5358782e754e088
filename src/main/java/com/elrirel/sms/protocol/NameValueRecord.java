/*
 * Holds one row of name/value pairs in the order they were added, so a position here matches the
 * column position in the name line the row was parsed from. Callers add fields with addDataItem
 * and read them back by index or as a whole array.
 */
package com.elrirel.sms.protocol;

import com.elrirel.sms.SmsException;

import java.util.ArrayList;

/**
 * <p>
 * Title: NameValueRecord.java
 * </p>
 * <p>
 * Description: 包装协议的字段-字段值对信息
 * </p>
 *
 */
public class NameValueRecord {

    private ArrayList fieldList = null;

    public NameValueRecord() {
	fieldList = new ArrayList();
    }

    /**
     * 增加一个字段和字段值对
     *
     */
    public void addDataItem(NameValueField item) {
	fieldList.add(item);
    }

    /**
     * 获取第index个字段，index从0开始
     *
     * @return 字段
     */
    public NameValueField getField(int index) throws SmsException {
	// Only the upper bound is checked here; a negative index reaches ArrayList.get, which throws
	// its own IndexOutOfBoundsException instead of SmsException.
	if (index >= fieldList.size()) {
	    throw new SmsException("out of array bound.");
	}
	return (NameValueField) fieldList.get(index);
    }

    /**
     * 获取所有字段
     *
     * @return 字段和字段值对数组
     */
    public NameValueField[] getValues() {
	// When no field was added this returns null, not an empty array.
	if (fieldList.size() <= 0) {
	    return null;
	}
	NameValueField[] list = new NameValueField[fieldList.size()];
	fieldList.toArray(list);
	return list;
    }

}
