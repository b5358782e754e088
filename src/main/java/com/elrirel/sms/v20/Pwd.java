/*
 * Changes the account password by sending the session's current password as oldPwd and the new one
 * as newPwd. An "ok" status in the first field returns true; any other status is thrown as
 * SmsException.
 */
package com.elrirel.sms.v20;

import com.elrirel.sms.ConnectionException;
import com.elrirel.sms.Session;
import com.elrirel.sms.Sms;
import com.elrirel.sms.SmsException;
import com.elrirel.sms.protocol.NameValueField;
import com.elrirel.sms.protocol.NameValueRecord;

/**
 * <p>Title: Pwd.java</p>
 * <p>Description: 修改密码处理</p>
 **/
public class Pwd extends Sms {

  /**
   * 默认构造函数
   */
  public Pwd() {
    super();
  }

  /**
   * 构造函数
   * @param session session对象
   */
  public Pwd(Session session) {
    super(session);
  }

  /**
   * 修改密码
   * @param pwd 修改的密码
   * @return true 修改成功 否则修改失败
   */
  public boolean changePwd(String pwd) throws ConnectionException, SmsException
  {
    NameValueField[] head = buildHead("changepwd");
    NameValueField[] fields = {
        new NameValueField("oldPwd", session.getPassword()),
        new NameValueField("newPwd", pwd)
    };

    NameValueRecord[] record = super.execute(head, fields);

    // Only the platform's reply is checked; nothing here updates the password held in session.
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
