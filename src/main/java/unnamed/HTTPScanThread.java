package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class represents an HTML scanning thread. It requires a ToDo instance
 * for URLs of documents to process and one for the documents scanned.
 *
 *
 */

public class HTTPScanThread extends Thread {

	ToDo jobs;
	ToDo output;
	PatternScanner pattern;

	ToDoElement current;

	/**
	 * Registers as a producer on output; run calls output.Done when jobs runs out, so output is
	 * only marked done after every scanner has finished.
	 */
	public HTTPScanThread(ToDo jobs, ToDo output, PatternScanner pattern) {
		this.jobs = jobs;
		this.output = output;
		this.output.register();
		this.pattern = pattern;
	}

	public void run() {
		while (true) {
			try {
				current = jobs.Get();
			} catch (Exception e) {
				output.Done(); // end of list
				return;
			}
			if (current == null)
				yield();
			else
				ScanHTMLfile(current.Address, current.Output);
		}
	}

	/**
	 * Finds at most one IMG tag with SRC= per line, makes the source an absolute URL and queues it
	 * if its file name matches the pattern.
	 */
	public void ScanHTMLfile(String address, String outputname) {
		URL u;
		BufferedReader in;
		String source;
		String line;
		String scan;
		int p1;
		// Counts queued matches in this document, used to number output names.
		int i = 0;
		try {
			// open url
			u = new URL(address);
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + address);
			return;
		}
		try {
			// Open connection and allocate buffers
			in = new BufferedReader(new InputStreamReader(u.openStream()));
			source = "";
		} catch (IOException e) {
			System.out.println("Error reading: " + address);
			return;
		}
		try {
			// Process the HTML document
			while ((line = in.readLine()) != null) {
				// Search for <img> tag
				if ((p1 = line.toUpperCase().indexOf("IMG")) != -1) {
					// Extract URL
					p1 = line.toUpperCase().indexOf("SRC=", p1) + 4;
					// indexOf gave -1, and -1 + 4 is 3.
					if (p1 == 3)
						continue; // no SRC= on this line
					// Copies characters until a space, the end of the line, or until the next one
					// is >, a double quote or whitespace.
					while (p1 < line.length()) {
						// Read URL
						char c = line.charAt(p1++);
						if (c == ' ') // We have it all...
							break;
						else
							source = source + c;
						// scan for ending "
						if (p1 < line.length() && (line.charAt(p1) == '>' || line.charAt(p1) == '"'
								|| Character.isWhitespace(line.charAt(p1))))
							break;
					}
					// Cleanup URL
					source = source.replace('"', ' ');
					// Quotes become spaces so the trim below removes them from both ends.
					source = source.replace('\'', ' ');
					source = source.replace('`', ' ');
					source = source.trim(); // remove white spaces
					if (source.length() == 0)
						continue; // empty source, nothing to get
					// Convert to a fully qualified URL
					// if no fully qualified URL is found.
					if (source.toUpperCase().indexOf("HTTP://") == -1
							&& source.toUpperCase().indexOf("HTTPS://") == -1) // does not
																		// have
																		// 'http://'
																		// in
																		// it
						switch (source.charAt(0)) {
						case '/': // rooted path
							source = (new StringBuffer("http://" + u.getAuthority() + "/")).append(
									source.substring(1, source.length())).toString();
							break;
						default: // current path
								// Get path to current document
							scan = u.getFile(); // scan = dir path
							String host = u.getAuthority();
							// Keeps the document's directory up to and including its last slash;
							// e.g. /a/b.html gives /a/.
							scan = scan.substring(0, scan.lastIndexOf('/') + 1);
							// append: http://host/scan
							if (!scan.startsWith("/"))
								host = host + '/'; // add "/" if the path did
													// not start with it...
							source = "http://" + host + scan + source;
						}
					// Get filename
					scan = source.substring(source.lastIndexOf('/') + 1, source
							.length());
				} else
					continue;
				// Check filename against pattern
				if (pattern.Check(scan)) {
					// Add the filename to the ToDo list
					if (i == 0) {
						// don't make counter on even the first file
						// (original file name)
						ToDoElement e = new ToDoElement();
						// The first match keeps outputname; later ones get a prefix, e.g. the
						// third match becomes _2 followed by outputname.
						e.Address = source;
						e.Output = outputname;
						output.Add(e);
					} else {
						ToDoElement e = new ToDoElement();
						e.Address = source;
						// A null name lets GetThread name the file after the URL.
						if (outputname == null)
							e.Output = null;
						else
							e.Output = (new StringBuffer("_")).append(i).append(
									outputname).toString();
						output.Add(e);
					}
					i++;
				}
				// Cleared so the next line's URL starts empty.
				source = "";
			}
			in.close();
		} catch (IOException e) {
			System.out.println("Error reading: " + address);
			try {
				in.close();
			} catch (IOException e2) {
			}
		}
	}

}
