/* Stand-in for the org framework's Module, a row of ro_module (outside code, not this project's). */
package net.symevan.common.org.base;

import java.util.List;

public interface Module {

	String getID();

	String getName();

	/** The window id (ro_module.enname). */
	String getEnName();

	String getUrl();

	/** The apps holding this module (ro_appcatalogmodule). */
	List<App> getAppList();
}
