package unnamed;

/**
 * HTTPget 1.0 Downloads files from an HTTP source, according to a "pattern
 * string" Usage: HTTPget filenamepattern
 *
 *
 */

public class HTTPget {

	Parser parse = new Parser();
	ListElement main;
	ListElement output;
	ListElement files;
	PatternScanner pattern;
	ToDo mainlist = new ToDo();
	ToDo scanlist = new ToDo();

	public void printinstructions() {
		System.out.println("HTTPget v.1.0 ");
		System.out
				.println("HTTPget mainpattern [-s scanpattern] [-o outputfiles] [-t threads]");
		System.out
				.println("\nThe default action is to download all the files specified in the mainpattern.");
		System.out
				.println(" -s Scans all the HTML-files in mainpattern for the scanpattern.");
		System.out
				.println(" -o Specifies new names for the files downloaded.");
		System.out
				.println(" -t specifies amount of simultaneous downloads to be performed.");
		System.out.println("\n Examples:");
		System.out
				.println("  HTTPget http://www.someurl.com/[01..12][01..31][98..99].html -s *.gif -t 8");
		System.out
				.println("  HTTPget http://www.someurl.com/archive/[01..12][01..31][93..95].gif");
		System.out.println("          -o [0001..1000].gif -t 8");
	}

	public HTTPget(String args[]) {
		if (args.length == 0) {
			printinstructions();
			return;
		}
		int ts = 1;
		boolean scan = false;
		boolean out = false;
		System.out.println("Reading mainpattern!");
		main = parse.Parse(args[0]);
		for (int i = 1; i < args.length; i++)
			if (args[i].equals("-t")) {
				i++;
				needValue(args, i);
				try {
					ts = Integer.parseInt(args[i]);
					if (ts < 1)
						FatalError("Illegal number of threads.");
				} catch (NumberFormatException e) {
					FatalError("Illegal number of threads.");
				}
			} else if (args[i].equals("-o")) {
				i++;
				needValue(args, i);
				output = parse.Parse(args[i]);
				out = true;
				// The output pattern must expand to at least as many names as the main one, e.g.
				// -o [1..5] against a main [1..10] stops the program.
				if (output.Count() < main.Count())
					FatalError("More input-files than output-files.");
			} else if (args[i].equals("-s")) {
				i++;
				needValue(args, i);
				files = parse.Parse(args[i]);
				pattern = new PatternScanner(files.toString());
				// The first expansion seeds the pattern and each further one is appended, so a
				// file name matches if it fits any expansion.
				while (files.Next() == false) {
					pattern.Append(new PatternScanner(files.toString()));
					System.out.println("Pattern: " + files.toString());
				}
				scan = true; // sequence for scanner+getters
			}
		System.out.println("Number of concurrent downloads: " + ts);
		if (scan) {
			// ts >> 1 halves the thread count, so -t 8 starts 5 getters and 5 scanners.
			for (int i = 0; i < (ts >> 1) + 1; i++) // ts/2+1 getters
				new GetThread(mainlist).start();
			scanlist = new ToDo();
			for (int i = 0; i < (ts >> 1) + 1; i++) // ts/2+1 scanners
				new HTTPScanThread(scanlist, mainlist, pattern).start();
			// From here the main jobs go to the scanners' queue, while the getters keep the old
			// queue, which the scanners feed.
			mainlist = scanlist;
		} else
			for (int i = 0; i < ts; i++)
				// ts getters only
				new GetThread(mainlist).start();
		// Counts this constructor as one producer; the matching Done after the loop lets the queue
		// report completion once it is empty.
		mainlist.register(); // register 1 producer
		// add todo
		do {
			ToDoElement temp = new ToDoElement();
			// main.Next() and output.Next() may give different number of
			// elements!
			temp.Address = main.toString();
			if (out) {
				temp.Output = output.toString();
				output.Next();
			}
			mainlist.Add(temp);
		} while (!main.Next());
		mainlist.Done(); // unregister 1 producer
	}

	/**
	 * Stops with an error when the option before index i was the last argument.
	 */
	private void needValue(String args[], int i) {
		if (i == args.length)
			FatalError("Option " + args[i - 1] + " needs a value.");
	}

	private void FatalError(String message) {
		System.out.println("Error: " + message);
		System.exit(0);
	}

	public static void main(String[] args) {
		new HTTPget(args);
	}

}
