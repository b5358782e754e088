/*
 * Parses a line-based platform reply into NameValueRecord rows. The first line is skipped and the
 * second carries the status. The third lists the column names, and each later line holds one row
 * of values joined by '&'. read appends the rows to dataList and getDatas hands them back; rows
 * from repeated read calls pile up in the same list, because it is never cleared.
 */
package com.elrirel.sms.protocol;

import com.elrirel.sms.SmsException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * <p>
 * Title: ProtocolReader.java
 * </p>
 * <p>
 * Description: 解析协议
 * </p>
 *
 */
public class ProtocolReader {
    private ArrayList headList = null;
    private ArrayList dataList = null;

    public ProtocolReader() {
	dataList = new ArrayList();
    }

    /**
     * 解析协议，返回协议的头和数据信息。协议的格式如下： 字段[&字段]* 字段值[&字段值]* 字段[&字段]*
     * 字段值[&字段值]* ...
     *
     * @param content
     *            平台返回的协议数据
     * @return 解析成功返回true, 否则返回false
     * @throws SmsException
     *             平台返回的结果不是ok
     * @throws IOException
     */
    @SuppressWarnings("deprecation")
	public boolean read(String content) throws SmsException, IOException {
	StringReader sReader = new StringReader(content);
	BufferedReader bufReader = new BufferedReader(sReader);
	try {

	    // The first line is read and thrown away; only the second line is checked for the status.
	    bufReader.readLine();

	    // 第二行
	    String headValue = bufReader.readLine();
	    // The status is the first '&'-separated token of the second line; any token other than
	    // "ok", in any letter case, stops parsing and becomes the SmsException message after URL
	    // decoding.
	    String[] arrayHeadData = headValue.split("&");

	    // 检验结果
	    if (!arrayHeadData[0].equalsIgnoreCase("ok")) {
		sReader.close();
		bufReader.close();
		sReader = null;
		bufReader = null;
		throw new SmsException(java.net.URLDecoder
			.decode(arrayHeadData[0]));
	    }

	    // 第三行
	    String dataHead = bufReader.readLine();
	    // A reply that holds only the status lines returns false and adds no rows.
	    if (dataHead == null) {
		return false;
	    } else {

		String[] arrayDataHead = dataHead.split("&");

		// 循环第四至结束行
		String dataValue = null;

		// Each value line is URL-decoded as a whole before it is split, and then each name and
		// each value is decoded a second time on its own.
		while ((dataValue = bufReader.readLine()) != null) {
		    dataValue = java.net.URLDecoder.decode(dataValue);
		    String[] arrayData = dataValue.split("&");

		    NameValueRecord record = new NameValueRecord();

		    // The loop count comes from the value line, so a row with more values than column
		    // names throws ArrayIndexOutOfBoundsException, while a shorter row just yields fewer
		    // fields.
		    int n = arrayData.length;
		    for (int i = 0; i < n; i++) {
			NameValueField field = new NameValueField(
				java.net.URLDecoder.decode(arrayDataHead[i]),
				java.net.URLDecoder.decode(arrayData[i]));

			record.addDataItem(field);
		    }
		    addDataItem(record);
		}

		return true;
	    }
	} finally {
	    // The finally block closes both readers on every exit path; the early error branch sets
	    // them to null first so they are not closed again here.
	    if (sReader != null) {
		sReader.close();
		sReader = null;
	    }
	    if (bufReader != null) {
		bufReader.close();
		bufReader = null;
	    }
	}
    }

    private void addDataItem(NameValueRecord record) {
	dataList.add(record);
    }

    /**
     * 获取解析后的协议头出现的字段
     *
     * @return 字段
     */
    public String[] getHeaders() {
	if (headList == null || headList.size() <= 0) {
	    return null;
	}
	String[] list = new String[headList.size()];
	headList.toArray(list);
	return list;
    }

    /**
     * 获取解析后的协议中的字段和字段值对
     *
     */
    public NameValueRecord[] getDatas() {
	// Returns null rather than an empty array when no row has been parsed.
	if (dataList.size() <= 0) {
	    return null;
	}
	NameValueRecord[] list = new NameValueRecord[dataList.size()];
	dataList.toArray(list);
	return list;
    }

}
