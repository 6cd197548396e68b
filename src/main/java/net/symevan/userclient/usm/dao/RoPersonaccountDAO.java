/*
 * Holds one ro_personaccount row. create inserts all four columns, and update rewrites personid,
 * userid and password for the row with the same uuid. The connection from setConnection must be
 * set before either call, and it is never committed or closed here.
 */
package net.symevan.userclient.usm.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.symevan.j2ee.dao.DAOException;

/**
 * 人员登录帐号 ro_personaccount 的一行
 */
public class RoPersonaccountDAO {
	private String uuid;
	private String personid;
	private String userid;
	private String password;

	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void create() throws DAOException {
		execute("insert into ro_personaccount (uuid, personid, userid, password) values (?, ?, ?, ?)",
				uuid, personid, userid, password);
	}

	/** 按 uuid 更新其余各列 */
	public void update() throws DAOException {
		execute("update ro_personaccount set personid = ?, userid = ?, password = ? where uuid = ?",
				personid, userid, password, uuid);
	}

	/**
	 * Values bind to placeholders 1..n in the order passed, which is why update lists uuid last to
	 * match its WHERE clause. Any SQLException becomes a DAOException prefixed "ro_personaccount:
	 * ", after the statement has been closed.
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
			throw new DAOException("ro_personaccount: " + e.getMessage(), e);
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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
