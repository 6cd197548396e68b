/*
 * Base for tests that call StandIns.start(true) once per class and put the org tables they change
 * back afterwards. restoreSample replays, table by table, the matching insert lines of the sample
 * SQL resource.
 */
package net.symevan.userclient.usm.plugins.nds;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Statement;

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

	/** Empties the org tables, fills them again with their rows of the org sample data and reloads the org model. */
	protected static void restoreSample(String... tables) throws Exception {
		DBBeanBase db = new DBBeanBase("org");
		try {
			Statement st = db.getConn().createStatement();
			for (String table : tables) {
				// The table is emptied first, then the whole resource is read again to pick out
				// its insert lines.
				st.execute("delete from " + table);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						RiseTestCase.class.getResourceAsStream("/standin_org_data.sql"), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					// The trailing space in the prefix keeps "ro_person" from also matching the
					// "ro_personaccount" lines.
					if (line.startsWith("insert into " + table + " ")) {
						// The statement is run without its last semicolon. A line with no ';'
						// would make substring(0, -1) throw StringIndexOutOfBoundsException.
						st.execute(line.substring(0, line.lastIndexOf(';')));
					}
				}
				in.close();
			}
			// A single commit covers the deletes and inserts of all the tables.
			db.getConn().commit();
		} finally {
			db.close();
		}
		DbSubSystemCacheManager.reload();
	}
}
