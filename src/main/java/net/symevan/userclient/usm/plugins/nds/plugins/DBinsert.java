/*
 * Application, module, catalog and system-module rows go through a fresh InitNdsData that shares
 * this connection. Group, membership and right rows are inserted here. Every statement run by
 * update is committed on its own, so a failure part way through leaves the earlier rows in place.
 * setConn must be called before any insert.
 */
package net.symevan.userclient.usm.plugins.nds.plugins;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.symevan.userclient.usm.plugins.nds.model.AppServices;

/**
 * Writes imported rows over the connection given by setConn. Every insert commits at once, since
 * the importers close their connections without committing.
 */
public class DBinsert {

	private Connection conn;

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	/**
	 * The application and module rows are written exactly as InitNdsData writes them, over this
	 * connection.
	 */
	private InitNdsData initNdsData() {
		// A new instance is made for every call, and only the connection is handed to it.
		InitNdsData data = new InitNdsData();
		data.conn = this.conn;
		return data;
	}

	public void insertToApplication(AppServices app, String parentId) {
		initNdsData().insertToApplication(app, parentId);
	}

	/** The module row as InitNdsData writes it, with the memo the importer built for the module. */
	public void insertToModule(AppServices app, String parentId) {
		initNdsData().insertToModule(app, parentId);
		// The memo is written in a second step because this update can only change a row that
		// already exists, matched by moduleid against getNdsGuid(). An SQLException here is only
		// printed, and the module row then stays without its memo.
		try {
			update("update ro_module set memo = ? where moduleid = ?", new Object[] { app.getMemo(), app.getNdsGuid() });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insertToAppcatalogmodule(AppServices app, String parentId) {
		initNdsData().insertToAppcatalogmodule(app, parentId);
	}

	public void insertToSysmodule(AppServices app) {
		initNdsData().insertToSysmodule(app);
	}

	public void insertToUsergroup(UserGroupBean group) throws SQLException {
		update("insert into ro_usergroup (usergroupid, cnname, groupflag, serialindex) values (?, ?, ?, ?)",
				new Object[] { group.getGroupId(), group.getGroupName(), group.getGroupFlag(), group.getGroupIndex() });
	}

	public void insertUserToGroup(String employeeGuid, String groupGuid) throws SQLException {
		update("insert into ro_grpuser (usergroupid, personid) values (?, ?)",
				new Object[] { groupGuid, employeeGuid });
	}

	public void insertToGroupModuleRight(String roleId, String moduleId) throws SQLException {
		update("insert into ro_usergroupright (usergroupid, moduleid) values (?, ?)",
				new Object[] { roleId, moduleId });
	}

	public void insertToOrgModuleRight(String orgId, String moduleId) throws SQLException {
		update("insert into ro_orgright (orgid, moduleid) values (?, ?)",
				new Object[] { orgId, moduleId });
	}

	/**
	 * Uses the same table as insertToPersonModuleAdd. Only the righttype value tells the rows
	 * apart: "right" here and "add" there.
	 */
	public void insertToPersonModuleRight(String personId, String moduleId) throws SQLException {
		update("insert into ro_personright (personid, moduleid, righttype) values (?, ?, ?)",
				new Object[] { personId, moduleId, "right" });
	}

	public void insertToPersonModuleAdd(String personId, String moduleId) throws SQLException {
		update("insert into ro_personright (personid, moduleid, righttype) values (?, ?, ?)",
				new Object[] { personId, moduleId, "add" });
	}

	/**
	 * The statement is closed even when it fails. commit runs only after the statement succeeds,
	 * so a failing insert is not committed here, and its SQLException reaches the caller.
	 */
	private void update(String sql, Object[] values) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.execute();
		} finally {
			ps.close();
		}
		conn.commit();
	}
}
