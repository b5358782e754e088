/*
 * Lexer for the pattern syntax that splits a string into brackets, commas, .. ranges, numbers and
 * text runs. Scan resets the state and reads the first token, and each NextToken stores the kind
 * in token, its text in str and, for numbers, the parsed value. NextToken(int) also checks the
 * kind and exits on a mismatch.
 */
package unnamed;

public class Scanner {

	public static final int CONSTSTRING = 1;
	public static final int STARTLIST = 2;
	public static final int ENDLIST = 3;
	public static final int NUMBER = 4;
	public static final int ARRAY = 5;
	public static final int COMMA = 6;
	public static final int EOL = 100;

	public static String delimiters = "[ ,.]";

	public String Token() {
		String name = "";
		switch (token) {
		case CONSTSTRING:
			name = "CONSTSTRING";
			break;
		case STARTLIST:
			name = "STARTLIST";
			break;
		case ENDLIST:
			name = "ENDLIST";
			break;
		case NUMBER:
			name = "NUMBER";
			break;
		case ARRAY:
			name = "ARRAY";
			break;
		case COMMA:
			name = "COMMA";
			break;
		default:
			name = "UNDEFINEDTOKEN";
		}
		return name;
	}

	public int value = 0;
	public String str = "";
	public int token;

	private int index = 0;
	private String scan;

	public void Scan(String s) {
		scan = s;
		value = 0;
		str = "";
		index = 0;
		NextToken();
	}

	public int NextToken(int token2) {
		NextToken();
		if (token2 != token) {
			System.out.println("Syntax error. " + Token() + " expected.");
			System.exit(0);
		}
		return token;
	}

	public int NextToken() {
		if (index == scan.length()) {
			str = "";
			token = EOL;
			return EOL;
		}
		switch (scan.charAt(index)) {
		case '.':
			// Two dots form the range operator; a single dot falls through to the text case.
			if (scan.charAt(index + 1) == '.') {
				index = index + 2;
				str = "..";
				token = ARRAY;
				return ARRAY;
			}
			break;
		case ',':
			index++;
			str = ",";
			token = COMMA;
			return COMMA;
		case '[':
			index++;
			str = "[";
			token = STARTLIST;
			return STARTLIST;
		case ']':
			index++;
			str = "]";
			token = ENDLIST;
			return ENDLIST;
		}
		int i = index;
		// A digit run becomes NUMBER, e.g. 007 gives str 007 and value 7.
		if (Character.isDigit(scan.charAt(index))) {
			while (Character.isDigit(scan.charAt(index))) {
				index++;
				if (index == scan.length())
					break;
			}
			str = scan.substring(i, index);
			value = Integer.parseInt(str);
			token = NUMBER;
			return NUMBER;
		}
		do {
			index++;
			if (index == scan.length())
				break;
			if (scan.charAt(index) == '.')
				index++;
		} while (delimiters.indexOf(scan.charAt(index)) == -1);
		token = CONSTSTRING;
		str = scan.substring(i, index);
		str = str.trim();
		return CONSTSTRING;
	}

}
