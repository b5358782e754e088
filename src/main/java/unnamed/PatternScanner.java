package unnamed;

import java.util.Vector;

/**
 * File name pattern where * matches any run and _ a single character; further patterns can be
 * chained as alternatives.
 */
public class PatternScanner {

	PatternScanner next = null;
	String Pattern = "";
	String delimiters = "_*";

	public static final int MWC = 1; // multiple wild card
	public static final int SWC = 2; // single wild card
	public static final int CONST = 3; // const string

	// A pattern is converted into lists of tokens and string constants for
	// quick-search.

	public Vector tokens = new Vector(5);

	/**
	 * Each CONST code is followed by its string, e.g. *.gif gives MWC, CONST, .gif.
	 */
	public PatternScanner(String s) {
		Pattern = s;
		for (int i = 0; i < s.length();) // parse the whole string
			if (delimiters.indexOf(s.charAt(i)) != -1) {
				// match special character,
				// delimiters.indexOf() later
				// references tokens
				// according to the index of the delimiters
				switch (s.charAt(i)) {
				case '*':
					tokens.add(new Integer(MWC));
					break;
				case '_':
					tokens.add(new Integer(SWC));
					break;
				}
				i++;
			} else { // store a constant string between two special chars
				tokens.add(new Integer(CONST));
				int start = i;
				do {
					i++;
					// scan to the end of line or until next delimiter char...
				} while ((i != s.length())
						&& (delimiters.indexOf(s.charAt(i)) == -1));
				// extract the constant string and store it
				tokens.add(s.substring(start, i));
			}
	}

	public void Append(PatternScanner ps) {
		// Appends a pscanner to a linked list. check()
		// will match against any of the listed patterns.
		if (next == null)
			next = ps;
		else
			next.Append(ps);
	}

	/**
	 * Synchronized because several scanner threads share one instance.
	 */
	public synchronized boolean Check(String file) {
		// Check the file against all the pattern-templates, for a linked list
		if (Matches(file))
			return true;
		else if (next == null)
			return false;
		else
			return next.Check(file);
	}

	public boolean Matches(String fn) {
		// Checks an individual pattern, against fn.
		int ti = 0;
		int matchpos = 0;
		boolean wildcard = false;
		do {
			// All tokens used: a match only if the whole name was consumed too, or a trailing *
			// takes the rest.
			if (ti >= tokens.size()) { // end of string data
				if (matchpos == fn.length() || wildcard)
					return true; // match
				else
					return false; // (match ok, but partial) no match
			}
			switch (((Integer) tokens.elementAt(ti)).intValue()) {
			case MWC:
				wildcard = true;
				ti++;
				break;
			case SWC:
				if (!wildcard)
					matchpos++;
				ti++;
				break;
			case CONST:
				ti++;
				String str = tokens.elementAt(ti).toString();
				if (wildcard) {
					// After *, the constant's first occurrence from matchpos is taken; e.g. *.gif
					// on a.gif finds .gif at 1, ending at 5, the full length.
					if (fn.indexOf(str, matchpos) != -1)
						matchpos = (fn.indexOf(str, matchpos) + str.length());
					else
						return false;
					wildcard = false;
				} else // not wildcard
				if (fn.startsWith(str, matchpos))
					matchpos = matchpos + str.length();
				else
					return false;
				ti++;
				break;
			}
		} while (matchpos <= fn.length());
		// processed until fn.length is reached
		return false;
	}

}
