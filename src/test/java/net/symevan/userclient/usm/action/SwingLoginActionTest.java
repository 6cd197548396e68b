/*
 * Drives the login action through ActionTestCase.run and checks the outcome in three places: the
 * returned message, the ro_log rows written for the request's remote address, and the session and
 * cached person state. Each test uses its own remote address, so one test's log lines never match
 * another's. Tests that change shared settings or the cached person put the old values back in a
 * finally block.
 */
package net.symevan.userclient.usm.action;

import static net.symevan.usm.TestDb.column;
import static org.junit.Assert.*;

import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.userclient.usm.ws.server.ServerBeanList;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;
import net.symevan.usm.ActionTestCase;

import org.junit.Test;

public class SwingLoginActionTest extends ActionTestCase {

	/** The ro_log messages written for logins from the address. */
	public static String logs(String ip) throws Exception {
		// Joins rows shaped "personid:msg;" and prints nulls as the word null. An unknown user
		// therefore appears as "null:login||…", and containment checks can find each attempt
		// without depending on row order.
		return String.join("", column("org", "select nvl(personid, 'null') || ':' || nvl(msg, 'null') || ';' from ro_log where ip = ?", ip));
	}

	@Test
	public void unknownUserAndWrongPasswordAreRefusedAndLogged() throws Exception {
		request.setRemoteAddr("127.0.0.71");
		assertEquals("用户不存在", ((SwingLoginAction) run("login", "login", "username", "nobody", "password", "x")).getMsg());
		assertEquals("密码错误", ((SwingLoginAction) run("login", "login", "username", "li", "password", "bad")).getMsg());
		String logs = logs("127.0.0.71");
		assertTrue(logs, logs.contains("null:login||用户不存在;") && logs.contains("p-li:login||密码错误;"));
		// Neither refused attempt may leave a person id in the session.
		assertNull(request.getSession().getAttribute("personId"));
	}

	@Test
	public void directoryFailureRefusesTheLogin() throws Exception {
		ServerBeanList settings = ServerBeanManager.getEsbBeanList();
		// The settings object is one instance shared by every test, so the original ndssso and
		// ndsadminpwd are saved here and restored in finally.
		String ndssso = settings.getNdssso(), adminpwd = settings.getNdsadminpwd();
		settings.setNdssso("true");
		settings.setNdsadminpwd("wrong");
		try {
			// With ndssso set to "true" and a wrong ndsadminpwd, the login must come back with a
			// message instead of succeeding.
			assertNotNull(((SwingLoginAction) run("login", "login", "username", "wang", "password", "123")).getMsg());
		} finally {
			settings.setNdssso(ndssso);
			settings.setNdsadminpwd(adminpwd);
		}
	}

	@Test
	public void rightPasswordMarksThePersonOnline() throws Exception {
		DbPerson zhang = (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID("p-zhang");
		request.setRemoteAddr("127.0.0.72");
		try {
			SwingLoginAction action = run("login", "success", "username", "zhang", "password", "123");
			assertEquals("127.0.0.72", zhang.getIP());
			assertEquals("available", zhang.getStatus());
			assertEquals("clienttypeoutnet", zhang.getClientType());
			assertEquals("p-zhang", request.getSession().getAttribute("personId"));
			assertEquals("p-zhang", request.getAttribute("personId"));
			assertEquals(request.getSession().getId(), action.getSessionid());
			assertEquals("sso-oa", action.getSsoList().get(0).getSsoId());
			assertEquals("http://127.0.0.1:8080/usm/files/", action.getFileServer());
		} finally {
			// Undoes the online marks on the cached person, so later tests find p-zhang offline on
			// the inner-net client type again.
			zhang.setIP(null);
			zhang.setStatus("unavailable");
			zhang.setClientType("clienttypeinnernet");
		}
	}
}
