/* Stand-in for the org framework's exception (outside code, not this project's): a person id or account names no person of the org. */
package net.symevan.common.org.base;

public class PersonNotFoundException extends Exception {

	public PersonNotFoundException() {
		super();
	}

	public PersonNotFoundException(String message) {
		super(message);
	}
}
