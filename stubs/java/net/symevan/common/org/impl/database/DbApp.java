/* Stand-in for the org framework's app of the database model (outside code, not this project's): a row of ro_application. */
package net.symevan.common.org.impl.database;

import net.symevan.common.org.base.App;

public class DbApp implements App {

	private final String id;
	private final String name;
	final String systemId;
	private final Integer index;
	final String parentId;
	DbApp parent;

	DbApp(String id, String name, String systemId, String parentId, Integer index) {
		this.id = id;
		this.name = name;
		this.systemId = systemId;
		this.parentId = parentId;
		this.index = index;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public App getParent() {
		return parent;
	}

	public Integer getIndex() {
		return index;
	}
}
