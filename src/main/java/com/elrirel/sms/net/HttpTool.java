/*
 * Makes one HTTP POST: it writes the body in GBK and reads the whole response as GBK text until
 * the stream ends. The proxy overload first sets JVM-wide proxy system properties, plus a default
 * Authenticator when credentials are present, then makes the same plain call.
 */
package com.elrirel.sms.net;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

public class HttpTool
{

	public static String communicate( String strUrl, String postValue ) throws Exception
	{
		StringBuffer result = new StringBuffer();
		URL url = new URL( strUrl );
		URLConnection conn = url.openConnection();
		conn.setUseCaches( false );
		conn.setDoOutput( true );

		// The cast needs an http or https URL. Other schemes throw ClassCastException.
		HttpURLConnection hc = (HttpURLConnection) conn;
		hc.setRequestMethod( "POST" ); // 设置方法

		OutputStream raw = conn.getOutputStream();
		OutputStream buf = new BufferedOutputStream( raw );
		OutputStreamWriter out = new OutputStreamWriter( buf, "GBK" );
		out.write( postValue );
		out.flush();
		// Closing the writer completes the request body before the response is read.
		out.close();

		BufferedReader in = new BufferedReader( new InputStreamReader( conn.getInputStream(), "GBK" ) );
		char[] buffer = new char[500];
		int readcount = 0;
		while ( ( readcount = in.read( buffer ) ) > 0 )
		{
			result.append( buffer, 0, readcount );
		}
		in.close();
		return result.toString();
	}

	public static String communicate( Proxy proxy, String strUrl, String postValue ) throws Exception
	{
		initProxy( proxy.getHost(), proxy.getPort(), proxy.getUser(), proxy.getPassword(), proxy.isNeedVerify() );
		return communicate( strUrl, postValue );
	}

	public static void initProxy( final String host, String port, final String username, final String password,
			boolean isNeedVerify )
	{
		if ( isNeedVerify )
		{
			Authenticator.setDefault( new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication()
				{
					return new PasswordAuthentication( username, password.toCharArray() );
				}
			} );
		}
		// These properties and the Authenticator stay set for the whole process, so later calls,
		// including calls without a proxy, still see them.
		System.setProperty( "http.proxyType", "4" );
		System.setProperty( "http.proxyPort", port );
		System.setProperty( "http.proxyHost", host );
		System.setProperty( "http.proxySet", "true" );
	}
}
