/*
 * Signals a failed SMS operation, carrying its message as a checked exception.
 */
package com.elrirel.sms;

/**
 * 短信业务操作失败时使用的类
 */
public class SmsException extends Exception
{
	public SmsException( String message )
	{
		super( message );
	}
}
