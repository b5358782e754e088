/*
 * Fetches unread incoming messages in one batch and turns each returned row into a
 * ReceivedSmsRecord. The requested batch size is clamped to the range 1 to 100. An error reply is
 * recognized by its first field name. Every other row must carry at least eight fields in a fixed
 * order, the first of them an integer.
 */
package com.elrirel.sms.v20;

import com.elrirel.sms.ConnectionException;
import com.elrirel.sms.ReceivedSmsRecord;
import com.elrirel.sms.Session;
import com.elrirel.sms.Sms;
import com.elrirel.sms.SmsException;
import com.elrirel.sms.protocol.NameValueField;
import com.elrirel.sms.protocol.NameValueRecord;

/**
 * <p>
 * Title: SmsReceiver.java
 * </p>
 * <p>
 * Description: 接收短信处理
 * </p>
 *
 */
public class SmsReceiver extends Sms {

    /**
     * 默认构造函数
     */
    public SmsReceiver() {
	super();
    }

    /**
     * 构造函数
     *
     * @param session
     *            session对象
     */
    public SmsReceiver(Session session) {
	super(session);
    }

    /**
     * 获取接收到的未读短息
     *
     * @param maxSmsCount
     *            获取短信数目，最多为100条
     * @return 接收短信数组
     */
    public ReceivedSmsRecord[] receiveSms(int maxSmsCount)
	    throws ConnectionException, SmsException {
	ReceivedSmsRecord[] recvRecord = null;
	NameValueField[] head = buildHead("receivesms");
	// Batch size rule: values above 100 and values of zero or less both become "100", and 1 to 100
	// pass through. For example, 250 gives "100", 0 gives "100" and 30 gives "30".
	String max = maxSmsCount > 100 ? "100" : String.valueOf(maxSmsCount);

	if (maxSmsCount <= 0) {
	    max = "100";

	}

	NameValueField[] sms = { new NameValueField("batchsize", max), };

	NameValueRecord[] record = super.execute(head, sms);

	// An error is detected when the first field's name is "errMsg" in any letter case, not by a
	// status value; that field's value becomes the exception message.
	if (record[0].getField(0).getName().equalsIgnoreCase("errMsg")) {
	    throw new SmsException(record[0].getField(0).getValue());
	}

	recvRecord = new ReceivedSmsRecord[record.length];
	int n = record.length;
	for (int i = 0; i < n; i++) {

	    // Fields 0 to 7 are passed by position; field 0 goes through Integer.parseInt, so a
	    // non-numeric value raises NumberFormatException.
	    recvRecord[i] = new ReceivedSmsRecord(Integer.parseInt(record[i]
		    .getField(0).getValue()), record[i].getField(1).getValue(),
		    record[i].getField(2).getValue(), record[i].getField(3)
			    .getValue(), record[i].getField(4).getValue(),
		    record[i].getField(5).getValue(), record[i].getField(6)
			    .getValue(), record[i].getField(7).getValue());
	}

	return recvRecord;
    }
}
