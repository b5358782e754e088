package nc.bs.gen.generator;

/**
 * A model or source file could not be generated.
 */
public class GenerateException extends Exception {

	private static final long serialVersionUID = 1L;

	public GenerateException(String message) {
		super(message);
	}
}
