package nc.vo.jcom.lang;

/**
 * Stand-in for the application server's string utility.
 */
public class StringUtil {

	/**
	 * True for null, "" and a string of blanks only.
	 */
	public static boolean isEmptyWithTrim(String str) {
		return str == null || str.trim().length() == 0;
	}
}
