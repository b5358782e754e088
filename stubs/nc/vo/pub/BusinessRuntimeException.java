package nc.vo.pub;

/**
 * Stand-in for the application server's unchecked business exception.
 */
public class BusinessRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessRuntimeException(String message) {
		super(message);
	}
}
