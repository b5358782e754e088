/*
 * Turns a pattern string, such as a URL with bracketed lists, into a chain of ListElements headed
 * by a FirstElement. Parse reads tokens from a Scanner: plain text becomes a StringElement, [a..b]
 * a NumElement and [x,y,z] an EnumElement. Syntax errors print a message and exit the program.
 */
package unnamed;

public class Parser {

	Scanner sc = new Scanner();

	private ListElement first;

	public ListElement Parse(String str) {
		first = new FirstElement();
		sc.Scan(str);
		do {
			switch (sc.token) {
			case Scanner.CONSTSTRING:
				first.Append(new StringElement(sc.str));
				sc.NextToken();
				break;
			case Scanner.STARTLIST:
				ScanList();
				break;
			case Scanner.NUMBER:
			default: // a comma, .. or ] outside a list is plain text
				first.Append(new StringElement(sc.str));
				sc.NextToken();
				break;
			}
		} while (sc.token != Scanner.EOL);
		return first;
	}

	private void ScanList() {
		sc.NextToken();
		switch (sc.token) {
		case Scanner.CONSTSTRING:
			MakeEnum();
			sc.NextToken();
			break;
		case Scanner.NUMBER:
			MakeNum();
			sc.NextToken();
			break;
		default:
			System.out.println("Failure! CONSTSTRING or NUMBER expected!");
			System.exit(0);
		}
	}

	private void MakeNum() {
		int start = sc.value;
		// The start number's digit count sets the padding, so [01..12] yields 01 through 12.
		int width = sc.str.length();
		sc.NextToken(Scanner.ARRAY);
		sc.NextToken(Scanner.NUMBER);
		int end = sc.value;
		sc.NextToken();
		if (sc.token != Scanner.ENDLIST) {
			System.out.println("Failure! ENDLIST expected!");
			System.exit(0);
		}
		// A reversed range such as [9..1] is stored as 1..9.
		if (end < start)
			first.Append(new NumElement(end, start, width)); // swap (oh my..!)
		else
			first.Append(new NumElement(start, end, width));
	}

	private void MakeEnum() {
		EnumElement e = new EnumElement();
		e.Add(sc.str);
		sc.NextToken();
		while (true) {
			if (sc.token == Scanner.ENDLIST)
				break;
			// Skips the separator token before reading the next alternative.
			sc.NextToken();
			e.Add(sc.str);
			sc.NextToken();
			if (sc.token == Scanner.ENDLIST || sc.token == Scanner.COMMA)
				continue;
			System.out.println("Failure! COMMA or ENDLIST expected!");
			System.exit(0);
		}
		first.Append(e);
	}

	public static void main(String args[]) {
		String str;
		Parser p = new Parser();
		if (args.length == 0)
			str = "http://www.pol.dk/[onsdag,torsdag,fredag][1..5].gif";
		else
			str = args[0];
		System.out.println("Parsing: " + str);
		ListElement e = p.Parse(str);
		// Prints every expansion; Next returns true once the whole chain has wrapped.
		do {
			System.out.println(e.toString());
		} while (e.Next() == false);
		System.out.println("" + p.first.Count() + " lines generated.");
	}

}
