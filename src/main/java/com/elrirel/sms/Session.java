/*
 * Holds the service URL, company ID, credentials and optional proxy, taken either from arguments
 * or from a resource bundle, and passes itself to each request object it creates. Call login
 * first: it sets the logged-on flag and stores the serial number that every request head carries.
 * Sms.execute and getSmsClass refuse to run while the flag is false, and a successful logout
 * clears both.
 */
package com.elrirel.sms;

import com.elrirel.sms.net.Proxy;
import com.elrirel.sms.v20.Account;
import com.elrirel.sms.v20.Login;
import com.elrirel.sms.v20.Logout;
import com.elrirel.sms.v20.MtSmsReport;
import com.elrirel.sms.v20.Pwd;
import com.elrirel.sms.v20.SmsReceiver;
import com.elrirel.sms.v20.SmsSender;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 此类用来配置与短信Web Service连接所需要 参数信息，并且作为一些处理短信接口操作的工厂类。
 * 要使用短信服务，首先要构建此类并调用其login方法登录到短信服务服务器。
 */
public class Session {
    private String serviceUrl = null;

    private int companyID = 0;

    private String uid = null;

    private String password = null;

    /**
     * Stays empty until login succeeds. buildHead sends it as the serailnumber field, so a request
     * made before login carries an empty value and one made after logout carries null.
     */
    private String serialNumber = "";

    private boolean useProxy = false;

    private Proxy proxy = null;

    /**
     * Returned by isLogon. Only login and logout change it.
     */
    private boolean logon = false;

    /**
     * Session构造函数。
     * 
     * @param serviceUrl
     *            String
     * @param companyID
     *            int
     * @param uid
     *            String
     * @param password
     *            String
     */
    public Session(String serviceUrl, int companyID, String uid, String password) {
	super();
	this.serviceUrl = serviceUrl;
	this.companyID = companyID;
	this.uid = uid;
	this.password = password;
    }

    /**
     * Session构造函数。
     * 
     * @param propertiesFile
     *            String
     */
    public Session(String propertiesFile) {
	super();

	// Throws MissingResourceException if the bundle or any of URL, CompanyID, UID, PWD or UseAgent
	// is absent, and NumberFormatException if CompanyID is not numeric.
	ResourceBundle rb = ResourceBundle.getBundle(propertiesFile);
	this.serviceUrl = rb.getString("URL").trim();
	this.companyID = Integer.parseInt(rb.getString("CompanyID").trim());
	this.uid = rb.getString("UID").trim();
	this.password = rb.getString("PWD").trim();
	// Only 1 turns the proxy on. Any other value, such as true, leaves it off.
	this.useProxy = rb.getString("UseAgent").trim().equalsIgnoreCase("1");
	if (this.useProxy) {
	    String host = rb.getString("AgentIP").trim();
	    String port = rb.getString("AgentPort").trim();
	    String user = null;
	    String password = null;
	    // Proxy credentials are optional. If either key is missing, both are dropped and the Proxy
	    // is built without authentication.
	    try {
		user = rb.getString("AgentUID").trim();
		password = rb.getString("AgentPWD").trim();
	    } catch (MissingResourceException mre) {
		user = null;
		password = null;
	    }
	    this.proxy = new Proxy(host, port, user, password);
	}
    }

    /**
     * 设置使用代理
     */
    public boolean setProxy(String host, String port, String user, String password) {
	// A missing host or port returns false and leaves the current proxy settings untouched.
	if (host == null || host.length() == 0 || port == null || port.length() == 0) {
	    return false;
	}
	this.useProxy = true;
	this.proxy = new Proxy(host, port, user, password);
	return true;
    }

    /**
     * 获取Web Service的地址。
     */
    public String getServiceUrl() {
	return serviceUrl;
    }

    /**
     * 获取企业ID。
     */
    public int getCompanyId() {
	return companyID;
    }

    /**
     * 获取用户标识。
     */
    public String getUid() {
	return uid;
    }

    /**
     * 获取该用户登录短信服务的密码。
     */
    public String getPassword() {
	return password;
    }

    /**
     * 获取代理
     */
    public Proxy getProxy() {
	return proxy;
    }

    /**
     * 是否使用代理
     */
    public boolean isUseProxy() {
	return this.useProxy;
    }

    /**
     * 获取Sms子类实例。
     */
    public Sms getSmsClass(String className) throws SmsException, ClassNotFoundException, InstantiationException,
	    IllegalAccessException {
	// The named class must be an Sms subclass with an accessible no-argument constructor, or
	// newInstance or the cast throws. The new object is bound to this session before it is
	// returned.
	if (!this.isLogon())
	    throw new SmsException("you still don't login rightly, please login first.");

	Class smsClass = Class.forName(className);
	Sms sms = (Sms) smsClass.newInstance();
	sms.setSession(this);
	return sms;
    }

    /**
     * 判断当前是否已经登录。
     */
    protected boolean isLogon() {
	return this.logon;
    }

    /**
     * 获取服务器标识
     * 
     * @return String
     */
    protected String getSerialNumber() {
	return this.serialNumber;
    }

    /**
     * 登录服务器，获取服务器标识。
     */
    public boolean login() throws ConnectionException, SmsException {
	Login login = new Login(this);
	// The flag is set before the call so that session checks, such as the one in Sms.execute, let
	// the login request through. The finally block then sets it to the real result, so a false
	// return or an exception leaves the session logged out.
	this.logon = true;
	boolean ok = false;
	try {
	    ok = login.login();
	} finally {
	    this.logon = ok;
	}
	if (ok) {
	    this.serialNumber = login.getSerialNumber();
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * 注销服务器登录。
     */
    public boolean logout() throws ConnectionException, SmsException {
	Logout logout = new Logout(this);
	// On failure, the serial number and the flag keep their current values.
	if (logout.logout()) {
	    this.serialNumber = null;
	    this.logon = false;
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * 修改用户登录密码。
     */
    public boolean changePassword(String newPwd) throws ConnectionException, SmsException {

	// Length must be 6 to 20 characters inclusive. A 5-character password is rejected here before
	// any request is sent, and a null one throws NullPointerException.
	if (newPwd.length() < 6) {
	    throw new SmsException("密码长度不小于6位！");
	} else if (newPwd.length() > 20) {
	    throw new SmsException("密码长度不大于20位！");
	}
	Pwd pwd = new Pwd(this);
	return pwd.changePwd(newPwd);
    }

    /**
     * 获取发送短信对象。
     */
    public SmsSender getSmsSender() {
	return new SmsSender(this);
    }

    /**
     * 获取接收短信对象。
     */
    public SmsReceiver getSmsReceiver() {
	return new SmsReceiver(this);
    }

    /**
     * 获取已发短信的状态报告。
     * 
     * @param smsID
     *            已发短信序列号
     * @return 状态码
     * @throws ConnectionException
     * @throws SmsException
     */
    public String getSentSmsStatus(int smsID) throws ConnectionException, SmsException {
	MtSmsReport r = new MtSmsReport(this);
	return r.getSmsReport(smsID);
    }

    /**
     * 获取Account对象，进行账户操作
     */
    public Account getAccount() {
	return new Account(this);
    }

}
