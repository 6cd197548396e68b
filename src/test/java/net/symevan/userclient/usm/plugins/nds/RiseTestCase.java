package net.symevan.userclient.usm.plugins.nds;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.database.DBBeanBase;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.standin.StandIns;

import org.junit.BeforeClass;

/**
 * The importer and reminder tests run against the stand-in org and rise databases; what they change
 * in the org database is put back from the org sample data afterwards.
 */
public abstract class RiseTestCase {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start(true);
	}

	/** The first column of every row of the query on the pool's database, as text. */
	protected static List<String> column(String pool, String sql, Object... params) throws SQLException {
		DBBeanBase db = new DBBeanBase(pool);
		try {
			ResultSet rs = prepare(db.getConn(), sql, params).executeQuery();
			List<String> values = new ArrayList<String>();
			while (rs.next()) {
				values.add(rs.getString(1));
			}
			return values;
		} finally {
			db.close();
		}
	}

	protected static void execute(String pool, String sql, Object... params) throws SQLException {
		DBBeanBase db = new DBBeanBase(pool);
		try {
			prepare(db.getConn(), sql, params).executeUpdate();
			db.getConn().commit();
		} finally {
			db.close();
		}
	}

	/** Empties the org tables, fills them again with their rows of the org sample data and reloads the org model. */
	protected static void restoreSample(String... tables) throws Exception {
		DBBeanBase db = new DBBeanBase("org");
		try {
			Statement st = db.getConn().createStatement();
			for (String table : tables) {
				st.execute("delete from " + table);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						RiseTestCase.class.getResourceAsStream("/standin_org_data.sql"), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					if (line.startsWith("insert into " + table + " ")) {
						st.execute(line.substring(0, line.lastIndexOf(';')));
					}
				}
				in.close();
			}
			db.getConn().commit();
		} finally {
			db.close();
		}
		DbSubSystemCacheManager.reload();
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
