/*
 * Builds request text in the layout ProtocolReader parses: a line of header names, a line of
 * URL-encoded header values, one line of data names taken from the first data row, then one line
 * of URL-encoded values for each data row. Fields in a line are joined with '&', every line ends
 * with "\n", and names are written unencoded.
 */
package com.elrirel.sms.protocol;

/**
 * <p>
 * Title: ProtocolWriter.java
 * </p>
 * <p>
 * Description: 向平台发送请求时组装协议
 * </p>
 *
 */
public class ProtocolWriter {
    /**
     * 组装请求包
     *
     */
    public static String generateResult(NameValueField[] head,
	    NameValueField[] data) {
	// Wraps a single data row as a one-row table so both overloads share one builder.
	NameValueField[][] newData = new NameValueField[1][];
	newData[0] = data;
	return ProtocolWriter.generateResult(head, newData);
    }

    /**
     * 组装请求包
     *
     */
    public static String generateResult(NameValueField[] head,
	    NameValueField[][] data) {
	StringBuffer namebuf = new StringBuffer();
	StringBuffer databuf = new StringBuffer();
	StringBuffer result = new StringBuffer();
	int n = head.length;
	// Both branches give the same output for a single field; head must hold at least one field,
	// because head[0] is read either way.
	if (n > 1) {
	    namebuf.append(head[0].getName());
	    databuf.append(java.net.URLEncoder.encode(head[0].getValue()));
	    for (int i = 1; i < n; i++) {
		namebuf.append ("&" + head[i].getName());
		databuf.append ("&" + java.net.URLEncoder.encode(head[i].getValue()));
	    }
	} else {
	    namebuf.append(head[0].getName());
	    databuf.append(java.net.URLEncoder.encode(head[0].getValue()));
	}
	result.append (namebuf.toString() + "\n" + databuf.toString() + "\n");
	// If the first data row is null, only the two header lines are returned.
	if (data[0] == null) {
	    return result.toString();
	}
	namebuf.delete(0, namebuf.length());
	databuf.delete(0, databuf.length());
	// Column names come from data[0] alone, so every row must list its values in the same order.
	// Example: head [(Op,"login")] and data [[(UserName,"u"),(Password,"p")]] give
	// "Op\nlogin\nUserName&Password\nu&p\n".
	n = data[0].length;
	if (n > 1) {
	    namebuf.append(data[0][0].getName());

	    for (int i = 1; i < n; i++) {
		namebuf.append("&" + data[0][i].getName());
	    }
	} else {
	    namebuf.append(data[0][0].getName());

	}
	result.append(namebuf.toString() + "\n");
	namebuf.delete(0, namebuf.length());

	int m = data.length;
	for (int j = 0; j < m; j++) {
	    n = data[j].length;
	    if (n > 1) {
		databuf.append(java.net.URLEncoder.encode(data[j][0].getValue()));
		for (int i = 1; i < n; i++) {
		    databuf.append ("&" + java.net.URLEncoder.encode(data[j][i].getValue()));
		}
	    } else {
		databuf.append(java.net.URLEncoder.encode(data[j][0].getValue()));
	    }
	    result.append (databuf.toString() + "\n");
	    databuf.delete(0, databuf.length());
	}

	return result.toString();
    }
}
