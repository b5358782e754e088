/*
 * Ends the login by sending the session's user name and password under the "logout" header. The
 * first field of the first returned row is the status. Any value other than "ok", in any letter
 * case, is thrown as SmsException, so logout either returns true or throws.
 */
package com.elrirel.sms.v20;

import com.elrirel.sms.ConnectionException;
import com.elrirel.sms.Session;
import com.elrirel.sms.Sms;
import com.elrirel.sms.SmsException;
import com.elrirel.sms.protocol.NameValueField;
import com.elrirel.sms.protocol.NameValueRecord;

/**
 * <p>Title: Logout.java </p>
 * <p>Description: 用户注销登录</p>
 */
public class Logout extends Sms
{

  /**
   * 默认构造函数
   */
  public Logout() { }

  /**
   * 构造函数
   * @param session session对象
   */
  public Logout(Session session)
  {
    super(session);
  }

  /**
   * 注销登录
   * @return true 注销成功 否则注销失败
   */
  public boolean logout () throws ConnectionException, SmsException
  {
    NameValueField[] head = buildHead("logout");
    NameValueField[] sms = {
        new NameValueField("UserName", session.getUid()),
        new NameValueField("Password", session.getPassword())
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
}
