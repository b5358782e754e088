package example.ws;

import java.util.Date;

/** Base of the example beans. */
public class BaseEntity {
	private Date created;

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
}
