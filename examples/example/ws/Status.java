package example.ws;

/** An example enum. */
public enum Status {
	NEW, PAID, SHIPPED
}
