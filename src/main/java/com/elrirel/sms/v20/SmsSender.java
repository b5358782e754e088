package com.elrirel.sms.v20;

import com.elrirel.sms.ConnectionException;
import com.elrirel.sms.Session;
import com.elrirel.sms.Sms;
import com.elrirel.sms.SmsException;
import com.elrirel.sms.protocol.NameValueField;
import com.elrirel.sms.protocol.NameValueRecord;

/**
 * <p>
 * Title: SmsSender.java
 * </p>
 * <p>
 * Description: 短信发送处理
 * </p>
 *
 */
public class SmsSender extends Sms {
	/**
	 * Holds the comma-separated IDs from the last send that reported a positive count.
	 */
	private String smsID = null;

	/**
	 * 默认构造函数
	 */
	public SmsSender() {
		super();
	}

	/**
	 * 构造函数
	 * 
	 * @param session
	 *            session对象
	 */
	public SmsSender(Session session) {
		super(session);
	}

	/**
	 * 向客户发送短信指令返回本次接收号码数
	 * 
	 * @param smsContent
	 *            短信内容
	 * @param mobileNumber
	 *            注册用户绑定指定手机号
	 * @return 本次提交的手机数量
	 */
	public int sendSms(String smsContent, String mobileNumber)
			throws ConnectionException, SmsException {

		// Sends with an empty serial number and an empty link ID.
		return this.sendSms(smsContent, mobileNumber, "");
	}

	/**
	 * 向客户发送短信指令返回本次接收号码数
	 * 
	 * @param smsContent
	 *            短信内容
	 * @param mobileNumber
	 *            注册用户绑定指定手机号
	 * @param serialNumber
	 *            Login时返回的序列号
	 * @return 本次提交的手机数量
	 */
	public int sendSms(String smsContent, String mobileNumber,
			String serialNumber) throws ConnectionException, SmsException {

		// spNumber and subNumber are always sent empty by the public overloads.
		return this.sendSms(smsContent, mobileNumber, "", "", serialNumber, "");
	}

	/**
	 * 向客户发送短信指令返回本次接收号码数
	 * 
	 * @param smsContent
	 *            短信内容
	 * @param mobileNumber
	 *            注册用户绑定指定手机号
	 * @param serialNumber
	 *            Login时返回的序列号
	 * @param linkID
	 *            回复短信用的上行短信ID
	 * @return 本次提交的手机数量
	 */
	public int sendSms(String smsContent, String mobileNumber,
			String serialNumber, String linkID) throws ConnectionException,
			SmsException {

		return this.sendSms(smsContent, mobileNumber, "", "", serialNumber,
				linkID);
	}

	/**
	 * Reply field 0 is the status, field 1 the submitted number count and field 2 the IDs.
	 */
	private int sendSms(String smsContent, String mobileNumber,
			String spNumber, String subNumber, String serialNumber, String linkId)
			throws ConnectionException, SmsException {

		NameValueField[] head = buildHead("sendsms");

		NameValueField[] sms = {
				new NameValueField("smscontent", smsContent),
				new NameValueField("mobilenumber", mobileNumber),
				new NameValueField("spNumber", spNumber),
				new NameValueField("subNumber", subNumber),
				new NameValueField("serailnumber", serialNumber),
				new NameValueField("linkId", linkId) };

		NameValueRecord[] record = super.execute(head, sms);

		String result = record[0].getField(0).getValue();

		if (result.equalsIgnoreCase("ok")) {
			// When the count is zero or less, no ID is kept.
			if (Integer.parseInt(record[0].getField(1).getValue()) > 0) {
				smsID = record[0].getField(2).getValue();
				return Integer.parseInt(record[0].getField(1).getValue());

			} else {
				smsID = null;
				return 0;
			}

		} else {
			throw new SmsException(result);
		}
	}

	/**
	 * 获取本次提交返回的短信ID，如果为多条，ID用逗号分隔
	 * 
	 * @return 短信ID数组
	 */
	public int[] getSmsID() {
		// "12,34" yields {12, 34}, and every part must parse as an int; returns null before any
		// send that reported a positive count.
		if (smsID != null && smsID.length() > 0) {
			String[] arraySmsID = smsID.split(",");

			int[] iSmsID = new int[arraySmsID.length];
			int n = iSmsID.length;
			for (int i = 0; i < n; i++) {
				iSmsID[i] = Integer.parseInt(arraySmsID[i]);
			}

			return iSmsID;
		}

		return null;
	}
}
