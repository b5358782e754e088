/*
 * Carries an order's id, amount, item list and per-key quantities as bean properties on top of the
 * creation date from BaseEntity; the setters store the given list and map objects themselves, not
 * copies.
 */
package example.ws;

import java.util.List;
import java.util.Map;

/** An example bean: a superclass, a List and a Map property. */
public class Order extends BaseEntity {
	private String id;
	private double amount;
	private List<String> items;
	private Map<String, Integer> quantities;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public Map<String, Integer> getQuantities() {
		return quantities;
	}

	public void setQuantities(Map<String, Integer> quantities) {
		this.quantities = quantities;
	}
}
