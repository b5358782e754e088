/*
 * Queries and tops up account balances, with one platform request per method. Each method builds a
 * header with buildHead, sends its fields through the inherited execute, and reads the first
 * returned row. Field 0 of that row is the status, and for the two queries field 1 is the amount.
 * Any status other than "ok" is thrown as SmsException with the status as its message, so the add
 * methods either return true or throw.
 */
package com.elrirel.sms.v20;

import com.elrirel.sms.ConnectionException;
import com.elrirel.sms.Session;
import com.elrirel.sms.Sms;
import com.elrirel.sms.SmsException;
import com.elrirel.sms.protocol.NameValueField;
import com.elrirel.sms.protocol.NameValueRecord;

/**
 * <p>Title: Account.java </p>
 * <p>Description: 查询余额及充值相关处理</p>
 */
public class Account extends Sms {

  /**
   * 默认构造函数
   */
  public Account() {
    super();
  }

  /**
   * 构造函数
   * @param session session对象
   */
  public Account(Session session)
  {
    super(session);
  }

  /**
   * 获取包月用户的服务费余额
   * @return 服务费余额
   */
  public float getServiceBalance() throws ConnectionException, SmsException
  {
    // The user name and password are read from the inherited session, which must be non-null when
    // this runs.
    NameValueField[] head = buildHead("getServiceBalance");
    NameValueField[] sms = {
        new NameValueField("UserName", session.getUid()),
        new NameValueField("Password", session.getPassword())
    };

    // The reply must hold at least one row, because record[0] is read without a check.
    NameValueRecord[] record = super.execute(head, sms);

    String result = record[0].getField(0).getValue();
    if (result.equalsIgnoreCase("ok"))
    {
      // The amount is parsed with Float.parseFloat, so a non-numeric second field raises
      // NumberFormatException instead of SmsException.
      return Float.parseFloat(record[0].getField(1).getValue());
    } else
    {
      throw new SmsException(result);
    }
  }

  /**
   * 获取短信条数
   * @return 短信条数
   */
  public float getSmsBalance() throws ConnectionException, SmsException
  {
    NameValueField[] head = buildHead("getSmsBalance");
    NameValueField[] sms = {
        new NameValueField("UserName", session.getUid()),
        new NameValueField("Password", session.getPassword())
    };

    NameValueRecord[] record = super.execute(head, sms);

    String result = record[0].getField(0).getValue();
    if (result.equalsIgnoreCase("ok"))
    {
      // The message count is returned as a float, parsed the same way as the service balance.
      return Float.parseFloat(record[0].getField(1).getValue());
    } else
    {
      throw new SmsException(result);
    }
  }

  /**
   * 充值包月用户的服务费余额
   * @param cardNo 充值卡中的序列号
   * @param password 充值卡的密码
   * @return true 充值成功 否则充值失败
   */
  public boolean addServiceBalance(String cardNo,
                                   String password) throws ConnectionException,
      SmsException
  {
    NameValueField[] head = buildHead("addServiceBalance");
    // A top-up sends the card number and card password, not the session credentials.
    NameValueField[] sms = {
        new NameValueField("cardNo", cardNo),
        new NameValueField("Password", password)
    };

    NameValueRecord[] record = super.execute(head, sms);

    String result = record[0].getField(0).getValue();

    if (result.equalsIgnoreCase("ok"))
    {
      return true;
    } else
    {
      throw new SmsException(result);
    }

  }

  /**
   * 为包月用户充值发送短信的条数
   * @param cardNo 充值卡中的序列号
   * @param password 充值卡的密码
   * @return true 充值成功 否则充值失败
   */
  public boolean addSmsBalance(String cardNo,
                               String password) throws ConnectionException,
      SmsException
  {
    NameValueField[] head = buildHead("addSmsBalance");
    NameValueField[] sms = {
        new NameValueField("cardNo", cardNo),
        new NameValueField("Password", password)
    };

    NameValueRecord[] record = super.execute(head, sms);

    // Only the status field is read; a successful top-up returns no new balance.
    String result = record[0].getField(0).getValue();

    if (result.equalsIgnoreCase("ok"))
    {
      return true;
    } else
    {
      throw new SmsException(result);
    }

  }
}
