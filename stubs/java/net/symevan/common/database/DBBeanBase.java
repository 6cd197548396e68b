/*
 * Stand-in for the framework's database pool (not this project's code): opens a JDBC connection for
 * the pool named, from dbpool.properties on the classpath (keys <name>.url, <name>.user,
 * <name>.password); the System property dbpool.<name>.url overrides the url.
 */
package net.symevan.common.database;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import net.symevan.j2ee.dao.DAOException;

public class DBBeanBase {

	private static Properties pools;

	private final String name;

	private Connection conn;

	public DBBeanBase(String name) {
		this.name = name;
	}

	/**
	 * The flag asks the framework's pool for a connection of the caller's own; here every
	 * DBBeanBase opens its own connection anyway.
	 */
	public DBBeanBase(String name, boolean flag) {
		this(name);
	}

	/** The connection of this pool, opened on first use, auto-commit off. */
	public Connection getConn() {
		if (conn == null) {
			Properties p = getPools();
			String url = System.getProperty("dbpool." + name + ".url", p.getProperty(name + ".url"));
			try {
				conn = DriverManager.getConnection(url, p.getProperty(name + ".user"), p.getProperty(name + ".password"));
				conn.setAutoCommit(false);
			} catch (SQLException e) {
				throw new IllegalStateException("cannot open pool " + name + " at " + url, e);
			}
		}
		return conn;
	}

	public void commit() throws DAOException {
		try {
			getConn().commit();
		} catch (SQLException e) {
			throw new DAOException("commit of pool " + name + " failed", e);
		}
	}

	public void close() {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			conn = null;
		}
	}

	private static synchronized Properties getPools() {
		if (pools == null) {
			Properties p = new Properties();
			try {
				InputStream in = DBBeanBase.class.getResourceAsStream("/dbpool.properties");
				try {
					p.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException("cannot read dbpool.properties", e);
			}
			pools = p;
		}
		return pools;
	}
}
