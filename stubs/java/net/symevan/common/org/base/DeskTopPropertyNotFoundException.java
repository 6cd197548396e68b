/* Stand-in for the org framework's exception (outside code, not this project's): a person has no desktop property. */
package net.symevan.common.org.base;

public class DeskTopPropertyNotFoundException extends Exception {

	public DeskTopPropertyNotFoundException() {
		super();
	}

	public DeskTopPropertyNotFoundException(String message) {
		super(message);
	}
}
