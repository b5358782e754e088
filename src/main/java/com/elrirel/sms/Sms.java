/*
 * Base for request classes that share one Session. buildHead forms the three header fields, and
 * execute encodes header and data with ProtocolWriter, posts them through HttpConnection (directly
 * or through the session's proxy) and parses the reply with ProtocolReader. An object built with
 * the no-argument constructor needs setSession before execute, as Session.getSmsClass does.
 */
package com.elrirel.sms;

import com.elrirel.sms.net.HttpConnection;
import com.elrirel.sms.protocol.NameValueField;
import com.elrirel.sms.protocol.NameValueRecord;
import com.elrirel.sms.protocol.ProtocolReader;
import com.elrirel.sms.protocol.ProtocolWriter;

import java.io.IOException;

/**
 * 此类为短信业务类的基类。当Session类的登录方法被调用后，使用此类可以进行发送/接收短信等等操作。
 */
public abstract class Sms {

    /**
     * Session对象，用于获取一些必要的参数数据
     */
    protected Session session = null;

    public Sms() {
    }

    /**
     * Sms类的含参数构造方法
     * 
     * @param session
     *            Session
     */
    public Sms(Session session) {
	super();
	this.session = session;
    }

    /**
     * 设置Session的含参方法
     * 
     * @param session
     *            Session
     */
    protected void setSession(Session session) {
	this.session = session;
    }

    /**
     * Requires a logged-on session. Any failure while encoding or sending becomes a
     * ConnectionException that keeps only the original message. A reply that ProtocolReader cannot
     * read gives null rather than an exception.
     */
    protected NameValueRecord[] execute(NameValueField[] headValue, NameValueField[] dataValue)
	    throws ConnectionException, SmsException {

	NameValueRecord[] record = null;
	String result = null;
	if (!this.session.isLogon()) {
	    throw new SmsException("you still don't login rightly, please login first.");
	}
	try {
	    HttpConnection connect = new HttpConnection();
	    if (this.session.isUseProxy()) {
		result = connect.communicate(this.session.getProxy(), this.session.getServiceUrl(), ProtocolWriter
			.generateResult(headValue, dataValue));
	    } else {
		result = connect.communicate(this.session.getServiceUrl(), ProtocolWriter.generateResult(headValue,
			dataValue));
	    }
	} catch (Exception ex) {
	    throw new ConnectionException(ex.getMessage());
	}

	try {
	    ProtocolReader reader = new ProtocolReader();
	    if (reader.read(result)) {
		record = reader.getDatas();
	    }
	} catch (IOException ex1) {
	    throw new SmsException(ex1.getMessage());
	}

	return record;
    }

    /**
     * The fields are in a fixed order: company ID, command, then the session serial number, which
     * is empty before login.
     */
    protected NameValueField[] buildHead(String command) {
	NameValueField[] head = new NameValueField[3];
	head[0] = new NameValueField("companyID", String.valueOf(this.session.getCompanyId()));
	head[1] = new NameValueField("command", command);
	head[2] = new NameValueField("serailnumber", this.session.getSerialNumber());
	return head;
    }

}
