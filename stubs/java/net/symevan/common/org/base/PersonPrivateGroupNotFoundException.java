/* Stand-in for the org framework's exception (outside code, not this project's): a private group id names no group. */
package net.symevan.common.org.base;

public class PersonPrivateGroupNotFoundException extends Exception {

	public PersonPrivateGroupNotFoundException() {
		super();
	}

	public PersonPrivateGroupNotFoundException(String message) {
		super(message);
	}
}
