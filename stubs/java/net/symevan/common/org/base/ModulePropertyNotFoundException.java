/* Stand-in for the org framework's exception (outside code, not this project's): no module property can be given for a module id. */
package net.symevan.common.org.base;

public class ModulePropertyNotFoundException extends Exception {

	public ModulePropertyNotFoundException() {
		super();
	}

	public ModulePropertyNotFoundException(String message) {
		super(message);
	}
}
