/*
 * List element that counts through an inclusive number range, zero-padding each value to a fixed
 * width.
 */
package unnamed;

public class NumElement extends ListElement {

	int current_number;
	int start, end;
	int width;

	public void Reset() {
		current_number = start;
		if (next != null)
			next.Reset();
	}

	public NumElement(int start, int end, int width) {
		next = null;
		this.start = start;
		this.end = end;
		this.width = width;
		this.current_number = this.start;
	}

	public String toString() {
		String str = Integer.toString(current_number);
		// Width 2 turns 5 into 05; longer numbers are left unchanged.
		while (str.length() < width)
			str = "0" + str;
		if (next == null)
			return str;
		else
			return (new StringBuffer(str)).append(next.toString()).toString();
	}

	public int Count() {
		if (next == null)
			return (end - start + 1);
		else
			return (end - start + 1) * next.Count();
	}

	/**
	 * Steps only when the rest of the chain wraps, and returns true when it wraps itself, e.g.
	 * 1..3 gives 1, 2, 3, then back to 1 with true.
	 */
	public boolean Next() {
		boolean nextfinish = true;
		if (next != null)
			nextfinish = next.Next();
		if (nextfinish) {
			current_number++;
			if (current_number > end) {
				current_number = start;
				return true;
			}
		}
		return false;
	}

}
