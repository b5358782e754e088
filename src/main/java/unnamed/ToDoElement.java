package unnamed;

/* Class for storing links to be downloaded,
 * scanned... etc...
 */

public class ToDoElement {

	/**
	 * Null Output makes GetThread name the file after the last path segment of the URL.
	 */
	public String Address = null;
	public String Output = null;

}
