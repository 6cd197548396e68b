/*
 * Stand-in launcher (not this project's code): starts the servers the program talks to on this
 * machine: an HSQLDB server on 127.0.0.1:9001 holding the "org" and "rise" databases (in Oracle
 * syntax mode; created and filled from the SQL files on the classpath when empty) and an in-memory
 * LDAP directory on 127.0.0.1:389 standing in for the NDS server, filled from standin_nds.ldif.
 */
package net.symevan.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.hsqldb.server.Server;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFReader;

public class StandIns {

	private static final String HOST = "127.0.0.1";

	private static final int DB_PORT = 9001;

	private static final int LDAP_PORT = 389;

	private static final String BASE_DN = "o=risenet";

	private static final String[] ORG_FILES = { "/ro_schema.sql", "/standin_org_schema.sql", "/standin_bpm.sql",
			"/standin_org_data.sql" };

	private static final String[] RISE_FILES = { "/standin_rise_schema.sql", "/standin_rise_data.sql" };

	private static boolean started;

	private static Server dbServer;

	private static InMemoryDirectoryServer directory;

	/** Starts the databases and the directory, once per JVM; inMemory keeps the databases in memory, else under target/standin-db. */
	public static synchronized void start(boolean inMemory) throws Exception {
		if (started) {
			return;
		}
		startDatabases(inMemory);
		fill("org", "RO_ORG", ORG_FILES);
		fill("rise", "RISENET_DEPARTMENT", RISE_FILES);
		startDirectory();
		started = true;
	}

	private static void startDatabases(boolean inMemory) {
		String dir = new File("target/standin-db").getAbsolutePath();
		dbServer = new Server();
		dbServer.setLogWriter(null);
		dbServer.setSilent(true);
		dbServer.setAddress(HOST);
		dbServer.setPort(DB_PORT);
		dbServer.setDatabaseName(0, "org");
		// as on Oracle, a reader sees what is committed and waits for no writer
		dbServer.setDatabasePath(0, (inMemory ? "mem:org" : "file:" + dir + "/org") + ";hsqldb.tx=mvcc");
		dbServer.setDatabaseName(1, "rise");
		dbServer.setDatabasePath(1, (inMemory ? "mem:rise" : "file:" + dir + "/rise") + ";hsqldb.tx=mvcc");
		dbServer.setNoSystemExit(true);
		dbServer.start();
		if (dbServer.getState() != org.hsqldb.server.ServerConstants.SERVER_STATE_ONLINE) {
			throw new IllegalStateException("HSQLDB server did not start on " + HOST + ":" + DB_PORT,
					dbServer.getServerError());
		}
	}

	/** Runs the SQL files on the database when it has no table named check. */
	private static void fill(String db, String check, String[] files) throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:hsqldb:hsql://" + HOST + ":" + DB_PORT + "/" + db, "SA", "");
		try {
			PreparedStatement ps = conn.prepareStatement(
					"select count(*) from information_schema.tables where table_schema = 'PUBLIC' and table_name = ?");
			ps.setString(1, check);
			ResultSet rs = ps.executeQuery();
			rs.next();
			boolean filled = rs.getInt(1) > 0;
			ps.close();
			if (filled) {
				return;
			}
			Statement st = conn.createStatement();
			st.execute("SET DATABASE SQL SYNTAX ORA TRUE");
			st.close();
			for (String file : files) {
				runFile(conn, file);
			}
		} finally {
			conn.close();
		}
	}

	/** One statement per line, ";" at the line's end; lines starting with "--" are comments. A file not on the classpath is skipped. */
	private static void runFile(Connection conn, String file) throws Exception {
		InputStream in = StandIns.class.getResourceAsStream(file);
		if (in == null) {
			return;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		Statement st = conn.createStatement();
		try {
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.length() == 0 || trimmed.startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if (trimmed.endsWith(";")) {
					String statement = sql.toString().trim();
					statement = statement.substring(0, statement.length() - 1);
					try {
						st.execute(statement);
					} catch (SQLException e) {
						throw new SQLException(file + ": " + e.getMessage() + " in: " + statement, e);
					}
					sql.setLength(0);
				}
			}
			conn.commit();
		} finally {
			st.close();
			reader.close();
		}
	}

	private static void startDirectory() throws Exception {
		// the LDIF's top entries are the directory's base DNs
		List<Entry> entries = new ArrayList<Entry>();
		List<String> baseDNs = new ArrayList<String>();
		LDIFReader ldif = new LDIFReader(StandIns.class.getResourceAsStream("/standin_nds.ldif"));
		for (Entry entry; (entry = ldif.readEntry()) != null;) {
			entries.add(entry);
			if (entry.getParentDN() == null) {
				baseDNs.add(entry.getDN());
			}
		}
		ldif.close();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDNs.toArray(new String[baseDNs.size()]));
		config.addAdditionalBindCredentials("cn=admin," + BASE_DN, "admin");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(HOST), LDAP_PORT, null));
		config.setSchema(null);
		directory = new InMemoryDirectoryServer(config);
		directory.addEntries(entries);
		directory.startListening();
	}

	public static void main(String[] args) throws Exception {
		start(false);
		System.out.println("stand-ins running: HSQLDB on " + HOST + ":" + DB_PORT + " (org, rise), LDAP on " + HOST + ":"
				+ LDAP_PORT + " (" + BASE_DN + ")");
		Thread.currentThread().join();
	}
}
