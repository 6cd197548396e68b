/*
 * Calls MsgServerService over SOAP as a desktop program would. Each answer array is checked
 * together with the person's IP, status and the local server's IP list. Logins and logouts also
 * reach LoginControl and LogoutControl, which tell every server in the background, so the
 * JDSServer call counts are polled with waitFor. Each test takes the person offline before and
 * after, and resets any server field it changes.
 */
package net.symevan.userclient.usm.ws;

import static net.symevan.usm.TestDb.column;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.userclient.usm.ws.server.ServerBean;

import org.junit.Test;

import ws.symevan.net.MsgWebServiceProxy;
import ws.symevan.net.ServerMsg;

public class MsgServerServiceTest extends AxisTestCase {

	/**
	 * The answer is an Object array: the result code first, then a message or the sub-login URL,
	 * then extra fields for outside-network servers.
	 */
	private static Object[] login(String user, String password, String ip) throws Exception {
		return (Object[]) call("MsgServerService", "loginReturn", user, password, ip);
	}

	@Test
	public void loginReturnAndLogoutOverSoap() throws Exception {
		final DbPerson li = person("p-li");
		offline(li);
		// The returned bean is the shared local server, so the changes to its type, status and
		// default ids below are undone in finally.
		ServerBean local = pointLocalAtAxis();
		String sub = url + "/sublogin.action?personId=p-li";
		try {
			// An unknown user and a wrong password both answer "login", a message and no URL, and
			// leave the person offline.
			assertArrayEquals(new Object[] { "login", "用户不存在", null }, login("nobody", "x", "127.0.0.2"));
			assertArrayEquals(new Object[] { "login", "密码错误", null }, login("li", "bad", "127.0.0.2"));

			assertArrayEquals(new Object[] { "success", sub, null }, login("li", "123", "127.0.0.2"));
			assertEquals("127.0.0.2", li.getIP());
			assertTrue(WSUtil.getAllIpMap().get("local").contains("p-li"));
			// LoginControl tells every server over SOAP; JDSServer.login marks the person available
			waitFor(() -> "available".equals(li.getStatus()));
			assertEquals(1, count("JDSServer.login"));

			// a second login from another machine is refused and the first machine is told
			assertArrayEquals(new Object[] { "login", "您已在其他机器登录请先退出再试", null }, login("li", "123", "127.0.0.3"));
			// The refused login also logs out the first machine: its IP is cleared, it leaves the
			// local list, and that address gets a loginReturn notice.
			assertNull(li.getIP());
			assertFalse(WSUtil.getAllIpMap().get("local").contains("p-li"));
			assertTrue(MsgWebServiceProxy.calls("127.0.0.2").contains("loginReturn(login, 您已在其他机器登录)"));

			// an outside-network server gives its sub-login, its address and the client's reload time
			local.type = "OUTCLIENT";
			// Four values here: "success-false", the sub-login URL, the server URL and "30"; the
			// person's client type is switched as well.
			assertArrayEquals(new Object[] { "success-false", sub, url, "30" }, login("li", "123", "127.0.0.3"));
			assertEquals("clienttypeoutnet", li.getClientType());
			// its LoginControl call is served before the logout
			waitFor(() -> count("JDSServer.login") == 2);

			call("MsgServerService", "logout", "li");
			assertNull(li.getIP());
			assertEquals("unavailable", li.getStatus());
			// the refusal and the logout each tell every server through LogoutControl
			waitFor(() -> count("JDSServer.logout") == 2);
		} finally {
			local.type = "INCLIENT";
			offline(li);
		}
	}

	@Test
	public void loginOutsideTheDefaultListsIsRecordedAndNoRunningServerRefuses() throws Exception {
		DbPerson li = person("p-li");
		offline(li);
		ServerBean local = pointLocalAtAxis();
		String defs = local.getDefPersonIds();
		// The default list now holds only another person, yet the login still succeeds and is
		// recorded.
		local.setDefPersonIds("p-admin");
		try {
			assertEquals("success", login("li", "123", "127.0.0.4")[0]);
			assertTrue(WSUtil.getAllIpMap().get("local").contains("p-li"));
			waitFor(() -> count("JDSServer.login") == 1);
			offline(li);
			// With the only server stopped, the login is refused with the max-connections message.
			local.setStatus("STOP");
			assertArrayEquals(new Object[] { "login", "系统已超过最大连接数请稍候重试！", null }, login("li", "123", "127.0.0.4"));
		} finally {
			local.setDefPersonIds(defs);
			local.setStatus("RUN");
			offline(li);
		}
	}

	@Test
	public void personMsgListGivesUnreadMessagesOnce() throws Exception {
		DbPerson wang = person("p-wang");
		// Unread messages already in the data are collected first, so the expected length is
		// relative; the call marks them read, and finally sets them back to NORMAL.
		List<DbMsg> unread = wang.getAllFormPersonMsg(null);
		DbMsg msg = new DbMsg("org");
		msg.setSend("p-wang");
		msg.setForm("p-li");
		msg.setTitle("李四");
		msg.setBody("今天下班前交材料");
		msg.setType("PRIVATE");
		msg.setSendTime(new Date());
		msg.update();
		msg.commit(null);
		try {
			Object[] msgs = (Object[]) call("MsgServerService", "getPersonMsgList", "wang");
			assertEquals(unread.size() + 1, msgs.length);
			ServerMsg last = (ServerMsg) msgs[msgs.length - 1];
			assertEquals("今天下班前交材料", last.getBody());
			assertEquals("p-li", last.getFrom());
			// The same call straight after returns nothing.
			assertEquals(0, ((Object[]) call("MsgServerService", "getPersonMsgList", "wang")).length);
			// stored, so a restart does not give it again
			assertEquals(Arrays.asList("READED"), column("org", "select status from org_msg where msgid = ?", msg.getID()));
		} finally {
			for (DbMsg m : unread) {
				m.setStatus("NORMAL");
				m.update();
			}
			msg.setStatus("READED");
			msg.update();
			msg.commit(null);
		}
	}
}
