/*
 * List element that cycles through a set of alternative strings, like one wheel of an odometer in
 * the chain built by Parser.
 */
package unnamed;

import java.util.Vector;

public class EnumElement extends ListElement {

	private Vector contents;
	private int index = 0;

	public void Add(String str) {
		contents.add(str);
	}

	public void Reset() {
		index = 0;
		if (next != null)
			next.Reset();
	}

	public int Count() {
		if (next == null)
			return contents.size();
		else
			return contents.size() * next.Count();
	}

	public EnumElement() {
		next = null;
		contents = new Vector();
	}

	public String toString() {
		if (next == null)
			return (String) contents.elementAt(index);
		else
			return (new StringBuffer().append(
					contents.elementAt(index)).append(next.toString()))
					.toString();
	}

	/**
	 * Steps only when the following element wraps, and returns true when this one wraps back to
	 * its first string, e.g. [a,b][1..2] yields a1, a2, b1, b2.
	 */
	public boolean Next() {
		if (next == null)
			index++;
		else if (next.Next()) {
			index++;
		}
		if (index == contents.size()) {
			index = 0;
			return true;
		} else
			return false;
	}

}
