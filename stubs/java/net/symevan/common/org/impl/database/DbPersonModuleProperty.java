/* Stand-in for the org framework's personal desktop module of a person (outside code, not this project's): a row of org_personmodule. */
package net.symevan.common.org.impl.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class DbPersonModuleProperty {

	private final DbPerson person;
	private final String id;
	/** the folder the module lies in, e.g. "RECYCLER" */
	private String path;
	/** 0 = on the desktop, 1 = removed to the recycler */
	private int moduleStatus;
	private Date creatTime;
	private Date lastModified;
	private boolean deleted;

	DbPersonModuleProperty(DbPerson person) {
		this.person = person;
		this.id = UUID.randomUUID().toString();
	}

	DbPersonModuleProperty(DbPerson person, Map<String, Object> row) {
		this.person = person;
		id = OrgDb.str(row, "id");
		path = OrgDb.str(row, "path");
		Integer status = OrgDb.num(row, "modulestatus");
		moduleStatus = status == null ? 0 : status.intValue();
		creatTime = OrgDb.date(row, "creattime");
		lastModified = OrgDb.date(row, "lastmodified");
	}

	/** Writes the module (a new row the first time) and keeps it on the person; nothing once deleted. */
	public void update() {
		if (deleted) {
			return;
		}
		person.saved(this);
		Object[] values = { person.getID(), path, moduleStatus, creatTime, lastModified, id };
		if (OrgDb.execute("update org_personmodule set personid = ?, path = ?, modulestatus = ?, creattime = ?, lastmodified = ? where id = ?", values) == 0) {
			OrgDb.execute("insert into org_personmodule (personid, path, modulestatus, creattime, lastmodified, id) values (?, ?, ?, ?, ?, ?)", values);
		}
	}

	/** Commits what update() or deleteModuleProperty wrote (and the given connection, if any). */
	public void commit(Connection conn) {
		OrgDb.commit(conn);
	}

	/** Deletes the module's row, on the given connection or, when null, on the org connection, and drops it from the person. */
	public void deleteModuleProperty(Connection conn) throws SQLException {
		String sql = "delete from org_personmodule where id = ?";
		if (conn != null) {
			OrgDb.execute(conn, sql, id);
		} else {
			OrgDb.execute(sql, id);
		}
		deleted = true;
		person.deleted(this);
	}

	public String getID() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getModuleStatus() {
		return moduleStatus;
	}

	public void setModuleStatus(int moduleStatus) {
		this.moduleStatus = moduleStatus;
	}

	public Date getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(Date creatTime) {
		this.creatTime = creatTime;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
}
