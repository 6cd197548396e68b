/*
 * Stand-in for the org framework's database access (outside code, not this project's): one
 * connection of pool "org" that the org model reads and writes through; update() calls write on
 * it, commit(x) commits it.
 */
package net.symevan.common.org.impl.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.common.database.DBBeanBase;

final class OrgDb {

	private static DBBeanBase db;

	private OrgDb() {
	}

	private static Connection conn() {
		if (db == null) {
			db = new DBBeanBase("org");
		}
		return db.getConn();
	}

	/** The rows found, each a map from lower-case column name to value. */
	static synchronized List<Map<String, Object>> query(String sql, Object... params) {
		try {
			PreparedStatement ps = prepare(conn(), sql, params);
			try {
				ResultSet rs = ps.executeQuery();
				ResultSetMetaData md = rs.getMetaData();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				while (rs.next()) {
					Map<String, Object> row = new HashMap<String, Object>();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						row.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
					}
					rows.add(row);
				}
				return rows;
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	/** Runs an insert, update or delete; the count of rows it touched. */
	static synchronized int execute(String sql, Object... params) {
		try {
			return execute(conn(), sql, params);
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	static int execute(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(c, sql, params);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** Commits the org connection, and the caller's connection too when one is given. */
	static synchronized void commit(Connection other) {
		try {
			conn().commit();
			if (other != null) {
				other.commit();
			}
		} catch (SQLException e) {
			throw new IllegalStateException("commit failed", e);
		}
	}

	/** Drops the connection (a reload opens a new one). */
	static synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			Object p = params[i];
			if (p instanceof java.util.Date && !(p instanceof Timestamp)) {
				p = new Timestamp(((java.util.Date) p).getTime());
			}
			ps.setObject(i + 1, p);
		}
		return ps;
	}

	static String str(Map<String, Object> row, String column) {
		Object v = row.get(column);
		return v == null ? null : v.toString();
	}

	static Integer num(Map<String, Object> row, String column) {
		Object v = row.get(column);
		return v == null ? null : Integer.valueOf(((Number) v).intValue());
	}

	static java.util.Date date(Map<String, Object> row, String column) {
		Object v = row.get(column);
		return v == null ? null : new java.util.Date(((java.util.Date) v).getTime());
	}

	/** A sort order kept as text (serialindex, indextype); 0 when absent or not a number. */
	static Integer index(String value) {
		try {
			return value == null ? 0 : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
