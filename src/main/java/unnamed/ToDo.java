/*
 * Synchronized FIFO job queue shared by producer and worker threads. Producers register before
 * adding and call Done afterwards; Get returns the oldest job, null while empty and unfinished,
 * and throws once empty after a Done call left no producers.
 */
package unnamed;

import java.util.Vector;

public class ToDo {

	Vector contents = new Vector();
	private boolean done = false;
	int producers = 0;

	public synchronized void Add(ToDoElement t) {
		contents.add(t);
	}

	public synchronized void register() {
		producers++;
	}

	public synchronized boolean Done() {
		// return true if done, false if not...
		producers--;
		if (producers <= 0)
			done = true;
		else
			done = false;
		return done;
	}

	public synchronized ToDoElement Get() throws Exception {
		if (contents.size() != 0) {
			ToDoElement temp = (ToDoElement) contents.firstElement();
			contents.remove(0);
			return temp;
		} else {
			if (done)
				throw new Exception("No more elements!");
			else
				return null;
		}
	}

}
