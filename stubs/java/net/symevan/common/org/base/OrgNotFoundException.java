/* Stand-in for the org framework's exception (outside code, not this project's): an org id names no org. */
package net.symevan.common.org.base;

public class OrgNotFoundException extends Exception {

	public OrgNotFoundException() {
		super();
	}

	public OrgNotFoundException(String message) {
		super(message);
	}
}
