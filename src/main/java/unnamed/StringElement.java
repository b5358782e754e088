/*
 * Fixed text part of a pattern chain, trimmed once when constructed.
 */
package unnamed;

public class StringElement extends ListElement {

	private String str;

	public StringElement(String str) {
		this.str = str.trim();
	}

	/**
	 * Text offers only one choice, so the count is the rest's count, or 1 when last.
	 */
	public int Count() {
		if (next == null)
			return 1;
		else
			return next.Count();
	}

	public void Reset() {
		if (next != null)
			next.Reset();
	}

	public String toString() {
		if (next == null)
			return str;
		else
			return (new StringBuffer(str)).append(next.toString()).toString();
	}

	public boolean Next() {
		if (next == null)
			return true;
		else
			return next.Next();
	}

}
