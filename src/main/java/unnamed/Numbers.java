/*
 * Holds a start and end pair plus a link to another pair.
 */
package unnamed;

class Numbers {

	int start, end;
	Numbers next;

	public Numbers(int start, int end) {
		this.start = start;
		this.end = end;
	}
};
