/*
 * Holds one ro_log row in fields that the setters fill. create inserts all seven columns, and
 * update rewrites the other six columns of the row whose uuid matches. setConnection must be
 * called first. Neither method commits or closes the connection, so the caller owns the
 * transaction: Save2DbControl, for example, commits after create.
 */
package net.symevan.userclient.usm.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import net.symevan.j2ee.dao.DAOException;

/**
 * 登录日志 ro_log 的一行
 */
public class RoLogDAO {
	private String uuid;
	private String personid;
	private String personname;
	private String orgname;
	private String ip;
	private Timestamp logintime;
	private String msg;

	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void create() throws DAOException {
		execute("insert into ro_log (uuid, personid, personname, orgname, ip, logintime, msg) values (?, ?, ?, ?, ?, ?, ?)",
				uuid, personid, personname, orgname, ip, logintime, msg);
	}

	/** 按 uuid 更新其余各列 */
	public void update() throws DAOException {
		execute("update ro_log set personid = ?, personname = ?, orgname = ?, ip = ?, logintime = ?, msg = ? where uuid = ?",
				personid, personname, orgname, ip, logintime, msg, uuid);
	}

	/**
	 * Binds the values to placeholders 1..n in the order given, so each call must list them in the
	 * order its SQL uses them; that is why update passes uuid last. The statement is closed even
	 * when executeUpdate fails. The update count is dropped, so an update whose uuid matches no
	 * row ends without error.
	 */
	private void execute(String sql, Object... values) throws DAOException {
		try {
			PreparedStatement ps = connection.prepareStatement(sql);
			try {
				for (int i = 0; i < values.length; i++) {
					ps.setObject(i + 1, values[i]);
				}
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new DAOException("ro_log: " + e.getMessage(), e);
		}
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPersonid() {
		return personid;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}

	public String getPersonname() {
		return personname;
	}

	public void setPersonname(String personname) {
		this.personname = personname;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Timestamp getLogintime() {
		return logintime;
	}

	public void setLogintime(Timestamp logintime) {
		this.logintime = logintime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
