/*
 * Checked exception for failures in reaching the SMS service, or in encoding requests for it and
 * decoding its replies.
 */
package com.elrirel.sms;

/**
 * 连接发生异常时使用的类
 */
public class ConnectionException extends Exception
{
	public ConnectionException()
	{
		super();
	}

	public ConnectionException( String message )
	{
		super( message );
	}
}
