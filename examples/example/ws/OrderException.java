package example.ws;

/** The example service's fault. */
public class OrderException extends Exception {
	private static final long serialVersionUID = 1L;
}
