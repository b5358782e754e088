/*
 * Wraps each exchange in a reversible text cipher over the 81-character alphabet in codestr. The
 * request is split into segments, each given a 4-character header and encoded with a running key,
 * then posted with HttpTool, and the reply is decoded the same way. The two communicate overloads
 * differ only in whether a proxy is passed on.
 */
package com.elrirel.sms.net;

import com.elrirel.sms.ConnectionException;

public class HttpConnection
{
	/**
	 * Holds exactly codenum characters. Every character sent or received must be one of them, so
	 * any other character, such as a space, makes encoding or decoding fail.
	 */
	private String codestr = "!@#$&*()=:/;?+'%0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\n-.";

	private static int codenum = 81;

	public String communicate( String strUrl, String postValue ) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		int ret = encrypt( postValue, sb );
		if ( ret < 0 )
		{
			throw new ConnectionException( "error when encrypt" );
		}
		String result = HttpTool.communicate( strUrl, sb.toString() );
		sb = new StringBuffer();
		ret = decrypt( result, sb );
		if ( ret < 0 )
		{
			throw new ConnectionException( "error when decrypt" );
		}
		return sb.toString();
	}

	public String communicate( Proxy proxy, String strUrl, String postValue ) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		int ret = encrypt( postValue, sb );
		if ( ret < 0 )
		{
			throw new ConnectionException( "error when encrypt" );
		}
		String result = HttpTool.communicate( proxy, strUrl, sb.toString() );
		sb = new StringBuffer();
		ret = decrypt( result, sb );
		if ( ret < 0 )
		{
			throw new ConnectionException( "error when decrypt" );
		}
		return sb.toString();
	}

	/**
	 * 将内容按随机长度分段加密
	 */
	private int encrypt( String source, StringBuffer pdest )
	{
		char[] psorc = source.toCharArray();
		int len = psorc.length;
		int nret = 0;
		int n1 = 0;
		do
		{
			int n2;
			if ( len - n1 < codenum )
			{
				n2 = len - n1;
			}
			else
			{
				// Full segments are 80 minus the time modulo 40 long, giving 41 to 80, and only
				// the last segment may be shorter. Every length stays below 81 so it fits in the
				// header. Empty input still produces one bare 4-character header.
				n2 = codenum - 1 - (int) ( System.currentTimeMillis() % ( codenum / 2 ) );
			}
			int nn = encrypt( source.substring( n1 ), n2, pdest );
			if ( nn < 0 )
			{
				return nn;
			}
			n1 += n2;
			nret += nn;
		} while ( n1 < len );
		return nret;
	}

	/**
	 * 逐段解密，段长由每段前两个字符得出
	 */
	private int decrypt( String source, StringBuffer pdest )
	{
		char[] psorc = source.toCharArray();
		int nret = 0;
		int p1 = 0;
		int alllen = psorc.length;
		if ( alllen < 4 )
			return -2;
		do
		{
			if ( p1 + 4 > alllen )
				return -2;
			int n1 = getpos( psorc[p1] );
			int n2 = getpos( psorc[p1 + 1] );
			// For header positions 10 and 25, sublen is 15, so that segment spans 19 characters.
			int sublen = ( n2 + codenum - n1 ) % codenum;
			int len = sublen + 4;
			if ( p1 + len > alllen )
				return -2;
			int nn = decrypt( source.substring( p1 ), len, pdest );
			if ( nn < 0 )
			{
				return nn;
			}
			p1 += len;
			nret += nn;
		} while ( p1 < alllen );
		return nret;
	}

	/**
	 * 加密一段：先写4个字符的段头（前两位表示段长，后两位为初始密钥），再写密文
	 */
	private int encrypt( String source, int len, StringBuffer pdest )
	{
		char[] psorc = source.toCharArray();
		int n1 = (int) ( System.currentTimeMillis() % codenum );
		// Offsetting n2 from n1 by the length encodes the length in the first two header
		// characters. The last two header characters seed the running key that decrypt reads.
		int n2 = ( n1 + len ) % codenum;
		pdest.append( this.codestr.charAt( n1 ) );
		pdest.append( this.codestr.charAt( n2 ) );
		n1 = (int) ( ( System.currentTimeMillis() + 1 ) % codenum );
		n1 = (int) ( ( System.currentTimeMillis() + 2 ) % codenum );
		pdest.append( this.codestr.charAt( n1 ) );
		pdest.append( this.codestr.charAt( n2 ) );
		int i = 0;
		for ( ; i < len; i++ )
		{
			char c = psorc[i];
			int n = getpos( c );
			if ( n < 0 )
				return n;
			// Each output adds the difference of the previous two key values modulo 81. With n1 at
			// 5, n2 at 12 and input position 16, it gives 23, which becomes the next n2.
			n = ( n + codenum + n2 - n1 ) % codenum;
			pdest.append( this.codestr.charAt( n ) );
			n1 = n2;
			n2 = n;
		}
		return 4 + i;
	}

	private int decrypt( String source, int len, StringBuffer pdest )
	{
		char[] psorc = source.toCharArray();
		int sublen = len - 4;
		int n1 = getpos( psorc[2] );
		int n2 = getpos( psorc[3] );
		int i = 0;
		for ( ; i < sublen; i++ )
		{
			char c = psorc[4 + i];
			int n = getpos( c );
			if ( n < 0 )
				return n;
			int nn = n;
			// Reverses the encoding step, then advances the key with the encoded position rather
			// than the decoded one.
			n = ( n + codenum - n2 + n1 ) % codenum;
			pdest.append( this.codestr.charAt( n ) );
			n1 = n2;
			n2 = nn;
		}
		return i;
	}

	private int getpos( char c )
	{
		for ( int i = 0; i < codenum; i++ )
		{
			if ( c == this.codestr.charAt( i ) )
			{
				return i;
			}
		}
		return -1;
	}

}
