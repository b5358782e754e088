/*
 * Asks the platform for the delivery status of one sent message by its numeric ID. The ID goes out
 * as the "smsid" field. On an "ok" status, the second field of the first row is returned as the
 * status text; any other status is thrown as SmsException.
 */
package com.elrirel.sms.v20;

import com.elrirel.sms.ConnectionException;
import com.elrirel.sms.Session;
import com.elrirel.sms.Sms;
import com.elrirel.sms.SmsException;
import com.elrirel.sms.protocol.NameValueField;
import com.elrirel.sms.protocol.NameValueRecord;

/**
 * <p>Title: MtSmsReport </p>
 * <p>Description: 短信状态报告查询</p>
 *
 */
public class MtSmsReport extends Sms {
	/**
	 * 默认构造函数
	 */
	public MtSmsReport() {
		super();
	}

	/**
	 * 构造函数
	 * 
	 * @param session
	 *            session对象
	 */
	public MtSmsReport(Session session) {
		super(session);
	}

	/**
	 * 获取短信状态报告
	 * 
	 * @param smsID
	 *            单条短信ID
	 * @return 短信状态
	 */

	public String getSmsReport(int smsID) throws ConnectionException,
			SmsException {
		NameValueField[] head = buildHead("smsreport");
		// The int ID is sent as its decimal text; for example, 42 becomes "42".
		NameValueField[] sms = { new NameValueField("smsid", String.valueOf(smsID)), };

		NameValueRecord[] record = super.execute(head, sms);

		String result = record[0].getField(0).getValue();

		if (result.equalsIgnoreCase("ok")) {
			return record[0].getField(1).getValue();
		} else {
			throw new SmsException(result);
		}
	}
}
