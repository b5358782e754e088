package nc.bs.framework.core;

/**
 * Stand-in for the application server's component context: the container a component lives in.
 */
public class ComponentContext<T> {

	private final T container;

	public ComponentContext(T container) {
		this.container = container;
	}

	public T getContainer() {
		return container;
	}
}
