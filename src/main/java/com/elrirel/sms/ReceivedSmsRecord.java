/*
 * Read-only holder for one received message. Its values are all set by the constructor, and it
 * exposes the content, sender number, receive time, subnumber and link ID through getters.
 */
package com.elrirel.sms;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReceivedSmsRecord
{
	private int mosmsid = 0;
	private String mobilenumber = null;
	private String smscontent = null;
	private String rcvtime = null;
	private String spnumber = null;
	private String port = null;
	private String subnumber = null;
	private String linkid = null;
	
	public ReceivedSmsRecord(int mosmsid, String mobilenumber, String smscontent, String rcvtime, String spnumber, String port, String subnumber, String linkid)
	{
		this.mosmsid = mosmsid;
		this.mobilenumber = mobilenumber;
		this.smscontent = smscontent;
		this.rcvtime = rcvtime;
		this.spnumber = spnumber;
		this.port = port;
		this.subnumber = subnumber;
		this.linkid = linkid;
	}
	
	public String getSmsContent()
	{
		return this.smscontent;
	}
	
	public String getMobileNumber()
	{
		return this.mobilenumber;
	}

	/**
	 * Parses rcvtime in the default time zone using a new formatter on each call. A value that
	 * does not start with the yyyy-MM-dd HH:mm:ss pattern throws ParseException.
	 */
	public Date getReceiveTime() throws ParseException
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.parse(rcvtime);
	}
	
	/**
	 * Returns the subnumber field.
	 */
	public String getSerailNumber()
	{
		return subnumber;
	}
	
	public String getLinkid()
	{
		return this.linkid;
	}
}
