package nc.bs.framework.component;

import nc.bs.framework.core.ComponentContext;

/**
 * Stand-in for the application server's component that is handed its context when built.
 */
public interface ContextAwareComponent<T> {

	public void setComponentContext(ComponentContext<T> context);
}
