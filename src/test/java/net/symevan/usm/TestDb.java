/*
 * Opens a DBBeanBase on the named pool for every call and binds the SQL's positional parameters.
 * The connection is closed in finally even when the statement fails; column returns the first
 * column as text and execute commits the update.
 */
package net.symevan.usm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.database.DBBeanBase;

/**
 * The tests' queries and updates on the stand-in databases, by pool name ("org", "rise").
 */
public final class TestDb {

	private TestDb() {
	}

	/** The first column of every row of the query on the pool's database, as text. */
	public static List<String> column(String pool, String sql, Object... params) throws SQLException {
		DBBeanBase db = new DBBeanBase(pool);
		try {
			ResultSet rs = prepare(db, sql, params).executeQuery();
			// Any column type is read through getString, so an SQL NULL becomes a null entry; no
			// rows give an empty list.
			List<String> values = new ArrayList<String>();
			while (rs.next())
				values.add(rs.getString(1));
			return values;
		} finally {
			db.close();
		}
	}

	/** Runs the update on the pool's database and commits it. */
	public static void execute(String pool, String sql, Object... params) throws SQLException {
		DBBeanBase db = new DBBeanBase(pool);
		try {
			prepare(db, sql, params).executeUpdate();
			// The update is committed on the same connection before close.
			db.getConn().commit();
		} finally {
			db.close();
		}
	}

	private static PreparedStatement prepare(DBBeanBase db, String sql, Object... params) throws SQLException {
		// JDBC parameters are 1-based, hence i + 1; the number of params must match the ? marks.
		PreparedStatement ps = db.getConn().prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}
}
