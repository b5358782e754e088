/*
 * Logs in with the session's user name and password and keeps the serial number the platform
 * returns in the second field of the first row. getSerialNumber gives null until a login succeeds.
 * A status other than "ok" is thrown as SmsException rather than returned as false.
 */
package com.elrirel.sms.v20;

import com.elrirel.sms.ConnectionException;
import com.elrirel.sms.Session;
import com.elrirel.sms.Sms;
import com.elrirel.sms.SmsException;
import com.elrirel.sms.protocol.NameValueField;
import com.elrirel.sms.protocol.NameValueRecord;

/**
 * <p>Title: Login.java</p>
 * <p>Description: 用户登录</p>
 */

public class Login extends Sms {

  /**
   * Set only on a successful login; a later failed login throws first and leaves the earlier value
   * in place.
   */
  private String serialNumber = null;

  /**
   * 默认构造函数
   */
  public Login() {
    super();
  }

  /**
   * 构造函数
   * @param session session对象
   */
  public Login(Session session)
  {
    super(session);
  }

  /**
   * 用户登录
   * @return 返回true 登录成功 否则登录失败
   */
  public boolean login() throws ConnectionException, SmsException
  {
    NameValueField[] head = buildHead("login");
    NameValueField[] sms = {
        new NameValueField("UserName", session.getUid()),
        new NameValueField("Password", session.getPassword())
    };

    NameValueRecord[] record = super.execute(head, sms);
    String result = record[0].getField(0).getValue();

    if (result.equalsIgnoreCase("ok"))
    {
      serialNumber = record[0].getField(1).getValue();
      return true;
    } else
    {
      throw new SmsException(result);
    }
  }

  /**
   * 获取登录后返回的下发短信序列号
   * @return 返回下发短信序列号
   */
  public String getSerialNumber()
  {
    return serialNumber;
  }

}
