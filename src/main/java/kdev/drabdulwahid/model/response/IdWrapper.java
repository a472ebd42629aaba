/*
 * Holds one int id; the field is package-private, so code in the same package can change it.
 */
package kdev.drabdulwahid.model.response;

public class IdWrapper {
	int id;

	public IdWrapper(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
