package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class GetThread extends Thread {

	ToDo list;
	ToDoElement current;

	public GetThread(ToDo list) {
		this.list = list;
	}

	public void run() {
		while (true) {
			try {
				current = list.Get();
			} catch (Exception e) {
				return;
			}
			// A null job means the queue is empty for now while producers are still adding.
			if (current == null)
				yield();
			else
				GetHTTPFile(current.Address, current.Output);
		}
	}

	public static boolean GetHTTPFile(String address, String output) {
		URL u = null;
		byte buffer[] = new byte[512];
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		int bytes = 0;

		try {
			u = new URL(address);
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + address);
			return false;
		}

		// Open URL (only HTTP not proxy support available...)
		try {
			in = new BufferedInputStream(u.openStream());
		} catch (IOException e) {
			System.out.println("[NOT OK] " + u);
			return false;
		}

		// Open output file, if no custom name is given, the actual filename
		// from
		// the URL must be extracted by stripping the url of directory info:
		if (output == null) {
			// Without an output name the last path segment is used, e.g. /pics/a.gif gives a.gif,
			// and a URL ending in / gives an empty name.
			output = u.getFile();
			int pos = output.lastIndexOf('/');
			if (pos != -1) {
				output = output.substring(pos + 1, output.length()); // strip
																		// dir
			}
		}
		try {
			out = new BufferedOutputStream(new FileOutputStream(output));
		} catch (FileNotFoundException e) {
			System.out.println("Error opening file " + output);
			// The input stream is already open here, so it is closed before giving up.
			try {
				in.close();
			} catch (IOException e2) {
			}
			return false;
		}

		// Start processing of download:
		try {
			int n = in.read(buffer);
			while (n != -1) {
				out.write(buffer, 0, n);
				bytes += n;
				n = in.read(buffer);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			System.out.println("Error while writing to file " + output);
			try {
				out.close();
				in.close();
			} catch (IOException e2) {
			}
			return false;
		}
		System.out.println("[OK] " + u.getFile() + " -> " + output + "  ["
				+ bytes + " bytes]");
		return true;

	}

}
