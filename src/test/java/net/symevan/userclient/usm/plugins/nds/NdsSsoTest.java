/*
 * Tests directory single sign-on with the shared ndssso setting switched on. A @Before saves the
 * current value and sets it to "true", the tests drive the login and desktop actions through run,
 * and an @After writes the saved value back, deletes the sso-nds rows and reloads the org cache.
 * The setting lives on the process-wide ServerBeanList, so it must be put back for later tests in
 * the same JVM.
 */
package net.symevan.userclient.usm.plugins.nds;

import static net.symevan.usm.TestDb.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.symevan.common.org.base.Module;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.userclient.usm.action.SwingLoginAction;
import net.symevan.userclient.usm.ws.MsgServerService;
import net.symevan.userclient.usm.ws.server.ServerBeanList;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;
import net.symevan.usm.ActionTestCase;
import net.symevan.usm.desktop.SystemModule;
import net.symevan.usm.desktop.action.DesktopAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * With ndssso "true" the logins check the password against the directory and keep it as the
 * person's sso-nds account, and the desktop adds the modules of the person's directory tree.
 * The accounts and the presence the logins leave are dropped afterwards.
 */
public class NdsSsoTest extends ActionTestCase {

	/**
	 * Value of ndssso seen before the test, written back by restore().
	 */
	private String ndssso;

	@Before
	public void ndsSso() {
		ndssso = ServerBeanManager.getEsbBeanList().getNdssso();
		ServerBeanManager.getEsbBeanList().setNdssso("true");
	}

	@After
	public void restore() throws Exception {
		ServerBeanManager.getEsbBeanList().setNdssso(ndssso);
		// Logins under ndssso store the checked password as an sso-nds row, so these rows are
		// deleted to keep later tests from finding an account already kept.
		execute("org", "delete from org_ssoperson where ssoid = 'sso-nds'");
		// The SQL delete goes around the cached org model, so the model is reloaded.
		DbSubSystemCacheManager.reload();
	}

	@Test
	public void loginsCheckTheDirectoryPassword() throws Exception {
		// A wrong password must come back with the password-error message.
		SwingLoginAction bad = run("login", "login", "username", "wang", "password", "bad");
		assertEquals("密码错误", bad.getMsg());
		// no password would be an anonymous bind
		assertEquals("密码错误", this.<SwingLoginAction>run("login", "login", "username", "wang").getMsg());
		run("login", "success", "username", "wang", "password", "123");
		// User name and password are joined into one string, such as "wang 123", so a single
		// comparison checks both.
		assertEquals("wang 123", column("org", "select username || ' ' || password from org_ssoperson where personid = ? and ssoid = 'sso-nds'", "p-wang").get(0));
		MsgServerService service = new MsgServerService();
		// The web-service path must give the same outcome: the array from loginReturn starts with
		// the result and then the message, and only those two entries are compared.
		assertEquals(Arrays.asList("login", "密码错误"), Arrays.asList(service.loginReturn("wang", "bad", "127.0.0.1")).subList(0, 2));
		assertEquals("success", service.loginReturn("wang", "123", "127.0.0.1")[0]);
	}

	@Test
	public void loginAndDesktopAddTheDirectoryModules() throws Exception {
		// 李四 has 邮件 and 新闻发布 by right; the directory adds 公文
		SwingLoginAction login = run("login", "success", "username", "li", "password", "123");
		assertEquals("[mod-doc, mod-mail, mod-news]", ids(login.getNdsModule()).toString());
		assertTrue(login.getNdsMenu(), login.getNdsMenu().startsWith("[{\"id\":\"app-office\"") && login.getNdsMenu().contains("\"id\":\"app-pub\""));
		// 王五 (邮件 by right): the desktop binds with the account his login kept
		run("login", "success", "username", "wang", "password", "123");
		// The reload lets the desktop see the account the login just stored.
		DbSubSystemCacheManager.reload();
		DesktopAction desktop = run("desktop", "success", "personId", "p-wang");
		assertEquals("[mod-doc, mod-mail, mod-news]", ids(desktop.getNdsModule()).toString());
		List<Module> modules = new ArrayList<Module>();
		for (SystemModule m : desktop.getSystemModules())
			modules.add(m.getModule());
		// The desktop's system modules may hold more than the directory ones, so this is checked
		// with containsAll rather than equality.
		assertTrue(ids(modules).toString(), ids(modules).containsAll(Arrays.asList("mod-doc", "mod-news")));
		assertTrue(desktop.getNdsMenu(), desktop.getNdsMenu().contains("mod-doc"));
	}

	/**
	 * The raw List accepts both getNdsModule() results and the list built above. Each element must
	 * be a Module or the cast throws ClassCastException. IDs are returned in the order of the
	 * input list.
	 */
	private static List<String> ids(List modules) {
		List<String> ids = new ArrayList<String>();
		for (Object m : modules)
			ids.add(((Module) m).getID());
		return ids;
	}
}
