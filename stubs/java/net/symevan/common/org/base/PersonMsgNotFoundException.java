/* Stand-in for the org framework's exception (outside code, not this project's): a person's messages cannot be found. */
package net.symevan.common.org.base;

public class PersonMsgNotFoundException extends Exception {

	public PersonMsgNotFoundException() {
		super();
	}

	public PersonMsgNotFoundException(String message) {
		super(message);
	}
}
