/* Stand-in for the org framework's App, an application catalog of ro_application (outside code, not this project's). */
package net.symevan.common.org.base;

public interface App {

	String getID();

	String getName();

	/** The parent app, null at the top. */
	App getParent();

	/** Sort order (ro_application.serialindex). */
	Integer getIndex();
}
