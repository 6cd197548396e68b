/* Stand-in for the org framework's exception (outside code, not this project's): an SSO id names no SSO definition. */
package net.symevan.common.org.base;

public class SSONotFoundException extends Exception {

	public SSONotFoundException() {
		super();
	}

	public SSONotFoundException(String message) {
		super(message);
	}
}
