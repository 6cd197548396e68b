/*
 * Keeps the values the property returned when this object was built, exposed through getters only.
 * The Date objects are stored as received. A null property throws NullPointerException in the
 * constructor.
 */
package net.symevan.usm.desktop;

import java.util.Date;

import net.symevan.common.org.impl.database.DbPersonModuleProperty;

/**
 * A module the person put on the desktop, with the values the desktop view shows: its id, the
 * folder it lies in (e.g. "RECYCLER"), its status (0 on the desktop, 1 removed) and its times.
 */
public class UserDefDesktopModule {

	private String ID;

	private String path;

	private int moduleStatus;

	private Date creatTime;

	private Date lastModified;

	public UserDefDesktopModule(DbPersonModuleProperty property) {
		this.ID = property.getID();
		this.path = property.getPath();
		this.moduleStatus = property.getModuleStatus();
		this.creatTime = property.getCreatTime();
		this.lastModified = property.getLastModified();
	}

	public String getID() {
		return ID;
	}

	public String getPath() {
		return path;
	}

	public int getModuleStatus() {
		return moduleStatus;
	}

	public Date getCreatTime() {
		return creatTime;
	}

	public Date getLastModified() {
		return lastModified;
	}
}
