/*
 * Base of a singly linked chain of pattern parts; Append walks to the tail and links there.
 */
package unnamed;

public abstract class ListElement {

	ListElement next;

	public abstract String toString();

	public abstract boolean Next();

	public abstract int Count();

	public abstract void Reset();

	public void Append(ListElement e) {
		if (next == null)
			next = e;
		else
			next.Append(e);
	}

}
