/*
 * Fixed proxy settings. A null host or port becomes an empty string, and credentials are kept,
 * with needVerify set, only when the user is non-empty.
 */
package com.elrirel.sms.net;

/**
 * 方便程序中配置连接的代理服务器信息。
 */
public class Proxy
{
	private String host = null;
	private String port = null;
	private String user = null;
	private String password = null;
	private boolean needVerify = false;

	/**
	 * No credentials are stored here, so needVerify stays false.
	 */
	public Proxy( String host, String port )
	{
		super();
		this.host = ( ( host == null ) ? "" : host );
		this.port = ( ( port == null ) ? "" : port );
	}

	public Proxy( String host, String port, String user, String password )
	{
		this.host = ( ( host == null ) ? "" : host );
		this.port = ( ( port == null ) ? "" : port );
		if ( ( user != null ) && ( !user.equalsIgnoreCase( "" ) ) )
		{
			this.user = user;
			// A null password becomes empty, so HttpTool can call toCharArray whenever needVerify
			// is true.
			this.password = ( ( password == null ) ? "" : password );
			this.needVerify = true;
		}
	}

	public String getHost()
	{
		return this.host;
	}

	public String getPort()
	{
		return this.port;
	}

	public String getUser()
	{
		return this.user;
	}

	public String getPassword()
	{
		return this.password;
	}

	public boolean isNeedVerify()
	{
		return this.needVerify;
	}
}
