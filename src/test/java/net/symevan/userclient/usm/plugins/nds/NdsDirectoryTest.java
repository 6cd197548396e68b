/*
 * Runs the directory code (login checks, connections, searches, tree walks and the importers)
 * against the test LDAP directory, and checks the org database rows the importers write. Importer
 * tests restore the four app and module tables in finally, and tests that open connections close
 * them. Each main's output is captured by redirecting System.out. The last test loads
 * NDSProperties in an isolated class loader so that it reads a properties file laid out as in a
 * deployed web app.
 */
package net.symevan.userclient.usm.plugins.nds;

import static net.symevan.usm.TestDb.column;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.userclient.usm.plugins.nds.connection.Connection;
import net.symevan.userclient.usm.plugins.nds.connection.NDSProperties;
import net.symevan.userclient.usm.plugins.nds.model.AppServices;
import net.symevan.userclient.usm.plugins.nds.model.Dept;
import net.symevan.userclient.usm.plugins.nds.model.User;
import net.symevan.userclient.usm.plugins.nds.operator.AutherUser;
import net.symevan.userclient.usm.plugins.nds.operator.search.SearchData;
import net.symevan.userclient.usm.plugins.nds.plugins.InitNdsApp;
import net.symevan.userclient.usm.plugins.nds.plugins.InitNdsData;
import net.symevan.userclient.usm.plugins.nds.plugins.SynNdsApp;

import org.junit.Test;

import com.novell.ldap.LDAPConnection;

/**
 * The directory jobs against the stand-in directory (standin_nds.ldif). The importers' changes to
 * the org database are put back from the org sample data.
 */
public class NdsDirectoryTest extends RiseTestCase {

	/**
	 * Base DN of the service tree that the search, walk and import tests start from.
	 */
	private static final String SERVICES = "RSN=服务项目,o=risenet";

	/**
	 * DN of p-zhang's directory entry, used for binds and compared with search results.
	 */
	private static final String ZHANG = "cn=zhang,ou=信息中心,o=risenet";

	private static final String[] TABLES = { "ro_application", "ro_module", "ro_appcatalogmodule", "ro_sysmodule" };

	@Test
	public void autherUserChecksLoginNameAndPassword() {
		assertTrue(AutherUser.autherUser("zhang", "123"));
		assertFalse(AutherUser.autherUser("zhang", "bad"));
		assertFalse(AutherUser.autherUser("nobody", "123"));
		// Without arguments, the connection binds as the configured admin. With a DN and password
		// it binds as that user, and a wrong password yields null instead of an exception.
		LDAPConnection admin = Connection.getConnection();
		assertEquals("cn=admin,o=risenet", admin.getAuthenticationDN());
		Connection.close(admin);
		LDAPConnection user = Connection.getConnection(ZHANG, "123");
		assertEquals(ZHANG, user.getAuthenticationDN());
		Connection.close(user);
		assertNull(Connection.getConnection(ZHANG, "bad"));
	}

	@Test
	public void searchDataFindsUsersServicesDepartmentsAndGroups() {
		SearchData sd = new SearchData();
		User zhang = sd.getUserInfoByLoginName("zhang");
		assertEquals(ZHANG + " zhang 张三 p-zhang 主任", zhang.getUserDn() + " " + zhang.getLoginName() + " " + zhang.getUserName()
				+ " " + zhang.getGuid() + " " + zhang.getTitle());
		// SEARCH_NEXT_LEVEL returns only the entries one level below the base. SEARCH_SELF_ALL
		// adds the base itself and every deeper level, as the two title lists show.
		assertEquals("办公 信息 信息发布", titles(sd.searchAppserviceByUserInfo("zhang", "123", SERVICES, SearchData.SEARCH_NEXT_LEVEL)));
		assertEquals("服务项目 办公 信息 信息发布 公文 邮件 新闻发布 通知公告",
				titles(sd.searchAppserviceByUserInfo("zhang", "123", SERVICES, SearchData.SEARCH_SELF_ALL)));
		List<String> depts = new ArrayList<String>();
		for (Object d : sd.searchDeptList("o=risenet", SearchData.SEARCH_SELF_ALL))
			depts.add(((Dept) d).getDeptName() + " " + ((Dept) d).getDeptGuid());
		// Sorted because the directory's result order is not relied on.
		Collections.sort(depts);
		assertEquals(Arrays.asList("信息中心 org-it", "开发科 org-dev"), depts);
		List<String> users = new ArrayList<String>();
		for (Object u : sd.searchUserList("ou=开发科,ou=信息中心,o=risenet"))
			users.add(((User) u).getGuid());
		Collections.sort(users);
		assertEquals(Arrays.asList("p-li", "p-wang"), users);
		// Each element is a String array of member DNs, and the first holds both members of the
		// group.
		List groups = sd.searchGroupMemberArr("cn=新闻编辑,o=risenet");
		assertEquals(Arrays.asList("cn=li,ou=开发科,ou=信息中心,o=risenet", "cn=wang,ou=开发科,ou=信息中心,o=risenet"),
				Arrays.asList((String[]) groups.get(0)));
		assertEquals("公文 邮件", titles(sd.searchAppServiceList("RSN=办公," + SERVICES, SearchData.SEARCH_NEXT_LEVEL)));
	}

	@Test
	public void synNdsAppWalksTheUsersTree() {
		SynNdsApp sna = new SynNdsApp();
		sna.setUserName("zhang");
		sna.setUserPwd("123");
		// Eight entries in all: the base, plus the three apps and four modules that the next two
		// assertions list.
		assertEquals(8, sna.searchAllTree(SERVICES).size());
		assertEquals("公文 邮件 新闻发布 通知公告", titles(sna.searchModuleTree(SERVICES)));
		assertEquals("办公 信息 信息发布", titles(sna.searchAppTree(SERVICES)));
		// and the folders below the folders
		assertEquals("服务项目 办公 信息 信息发布", titles(sna.searchAppTree("o=risenet")));
		// getConn binds a connection for the set user and password, and the test closes it itself.
		LDAPConnection con = sna.getConn();
		assertTrue(sna.isHasChildNode("RSN=办公," + SERVICES, con));
		assertFalse(sna.isHasChildNode("RSN=邮件,RSN=办公," + SERVICES, con));
		Connection.close(con);
		// a wrong password binds nothing: no modules
		sna = new SynNdsApp();
		sna.setUserName("zhang");
		sna.setUserPwd("bad");
		assertEquals(0, sna.searchModuleTree(SERVICES).size());
	}

	@Test
	public void mainsPrintTheirResults() throws Exception {
		// Each main is called with null arguments, so the printed values come from what the main
		// sets up itself; only the trimmed text is compared.
		assertEquals("true", out(() -> AutherUser.main(null)).trim());
		assertEquals("RSN=区人大,RSN=领导日程安排,RSN=服务项目,o=示例单位", out(() -> SearchData.main(null)).trim());
		assertEquals("领导日程安排=========RSN=领导日程安排,RSN=服务项目,o=示例市", out(() -> SynNdsApp.main(null)).trim());
		// its DN is not in the directory
		assertTrue(out(() -> Connection.main(null)).endsWith("false\n"));
	}

	@Test
	public void initNdsAppMainImportsTheTreeWithoutInfoPublishing() throws Exception {
		try {
			// Empties the tables first, so only what the import writes is compared.
			new InitNdsApp().delFromDB();
			InitNdsApp.main(null);
			assertEquals(Arrays.asList("16416<16416", "app-office<16416"), column("org", "select appcatalogid || '<' || parentappcatalogid from ro_application order by 1"));
			assertEquals(Arrays.asList("mod-mail 邮件 app-office 16416"), column("org", MODULES));
			assertEquals("app-office", imported("mod-mail"));
			new InitNdsApp().delFromDB();
			// After delFromDB, the summed row count of the four tables must be zero.
			assertEquals(Arrays.asList("0"), column("org", COUNT));
		} finally {
			restoreSample(TABLES);
		}
	}

	@Test
	public void initNdsDataImportsTheWholeTree() throws Exception {
		try {
			InitNdsData data = new InitNdsData();
			data.setUserName("zhang");
			data.setUserPwd("123");
			data.delFromDB();
			// With the user's credentials the whole tree is imported, including app-pub and
			// nds-info, which the main run leaves out.
			data.getAllApp(SERVICES);
			assertEquals(Arrays.asList("16416<16416", "app-office<16416", "app-pub<16416", "nds-info<16416"),
					column("org", "select appcatalogid || '<' || parentappcatalogid from ro_application order by 1"));
			assertEquals(Arrays.asList("mod-doc 公文 app-office 16416", "mod-mail 邮件 app-office 16416", "mod-news 新闻发布 app-pub 16416",
					"nds-notice 通知公告 nds-info 16416"), column("org", MODULES));
			assertEquals("app-pub", imported("mod-news"));
			data.delFromDB();
			assertEquals(Arrays.asList("0"), column("org", COUNT));
		} finally {
			restoreSample(TABLES);
		}
	}

	@Test
	public void initNdsDataStoresAShowOrderThatIsNoNumberAsZero() throws Exception {
		try {
			AppServices app = new AppServices();
			app.setNdsGuid("mod-first");
			app.setTitle("首页");
			app.setNdsShowOrder("第一");
			InitNdsData data = new InitNdsData();
			data.insertToModule(app, "app-office");
			data.insertToAppcatalogmodule(app, "app-office");
			// The importer's connection is closed before the rows are queried through another
			// connection.
			data.conn.close();
			assertEquals(Arrays.asList("0 0"), column("org", "select m.serialindex || ' ' || a.serialindex from ro_module m, ro_appcatalogmodule a"
					+ " where a.moduleid = m.moduleid and m.moduleid = 'mod-first'"));
		} finally {
			restoreSample(TABLES);
		}
	}

	private static final String MODULES = "select m.moduleid || ' ' || m.cnname || ' ' || a.appcatalogid || ' ' || s.systemid"
			+ " from ro_module m, ro_appcatalogmodule a, ro_sysmodule s where a.moduleid = m.moduleid and s.moduleid = m.moduleid order by 1";

	private static final String COUNT = "select (select count(*) from ro_application) + (select count(*) from ro_module)"
			+ " + (select count(*) from ro_appcatalogmodule) + (select count(*) from ro_sysmodule) from dual";

	/** The app of the module in the reloaded org model, below the top app 16416. */
	private static String imported(String moduleId) {
		// Reloads first so that modules written by the importer appear in the cached org model.
		net.symevan.common.org.impl.database.DbSubSystemCacheManager.reload();
		Module m = OrgManagerFactory.getOrgManager().getModuleByID(moduleId);
		assertEquals("16416", m.getAppList().get(0).getParent().getID());
		return m.getAppList().get(0).getID();
	}

	private static String titles(List list) {
		String titles = "";
		// Prefixes each title with a space and trims at the end, giving "公文 邮件" for two apps and
		// "" for none.
		for (Object app : list)
			titles += " " + ((AppServices) app).getTitle();
		return titles.trim();
	}

	/**
	 * Lets a lambda that calls a main throw checked exceptions, which Runnable would not allow.
	 */
	interface Main {
		void run() throws Exception;
	}

	/** What the main prints. */
	private static String out(Main main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// UTF-8 on both the writing and the reading side keeps the Chinese output intact.
		// Autoflush and the finally block make sure the text is written and System.out comes back
		// even if the main throws.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString("UTF-8");
	}

	@Test
	public void failedSearchesAreReportedAndAnEmptyPasswordIsNoLogin() {
		SearchData sd = new SearchData();
		// an unknown base DN; a wrong password binds no connection
		try {
			// An unknown base DN must surface as an IllegalStateException that wraps the
			// directory's error as its cause.
			sd.searchDeptList("o=nowhere", SearchData.SEARCH_SELF_ALL);
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getCause() != null);
		}
		try {
			sd.searchAppserviceByUserInfo("zhang", "bad", SERVICES, SearchData.SEARCH_NEXT_LEVEL);
			fail();
		} catch (IllegalStateException e) {
		}
		// An empty password byte array must never count as a valid login.
		assertFalse(Connection.isValidUser(ZHANG, new byte[0]));
	}

	@Test
	public void ndsPropertiesReadTheWebAppsFile() throws Exception {
		// as deployed: the class under WEB-INF/classes, WEB-INF/plugins_risenet.properties without ndsport
		String name = NDSProperties.class.getName().replace('.', '/') + ".class";
		// Puts the class file under WEB-INF/classes and the properties file one level up in
		// WEB-INF, as a deployed web app has them.
		File classes = new File("target/nds-webapp/WEB-INF/classes"), copy = new File(classes, name);
		copy.getParentFile().mkdirs();
		// REPLACE_EXISTING lets the test run again over the copy from an earlier run.
		Files.copy(NDSProperties.class.getResourceAsStream("/" + name), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.write(new File(classes.getParentFile(), "plugins_risenet.properties").toPath(),
				"ssoserver=s\nndsserver=127.0.0.1\nrootdn=o=risenet\nrootdepartment=d\nadmindn=a\nadminpwd=p\n".getBytes());
		// A loader with no parent and only that directory makes a fresh copy of the class. Its
		// static fields are therefore filled from the file written here, not taken from the
		// already loaded class.
		Class<?> c = Class.forName(NDSProperties.class.getName(), true, new URLClassLoader(new URL[] { classes.toURI().toURL() }, null));
		// ndsport is missing from the file, so that field is expected to stay null.
		assertEquals("127.0.0.1 null", c.getField("ndsserver").get(null) + " " + c.getField("ndsport").get(null));
	}
}
