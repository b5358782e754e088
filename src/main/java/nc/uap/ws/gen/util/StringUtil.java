/*
 * True when a string is null or has length zero; a string of only spaces counts as non-empty.
 */
package nc.uap.ws.gen.util;

public class StringUtil {

	public static boolean isEmptyOrNull(String str) {
		return str == null || str.length() == 0;
	}
}
