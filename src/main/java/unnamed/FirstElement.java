/*
 * Empty head of a parsed chain that forwards every call to the elements appended after it.
 */
package unnamed;

public class FirstElement extends ListElement {

	public FirstElement() {
		next = null;
	}

	public void Reset() {
		if (next != null)
			next.Reset();
	}

	/**
	 * An empty chain counts as zero combinations.
	 */
	public int Count() {
		if (next == null)
			return 0;
		else
			return next.Count();
	}

	public String toString() {
		if (next == null)
			return "";
		else
			return next.toString();
	}

	public boolean Next() {
		if (next == null)
			return true;
		else
			return next.Next();
	}

}
