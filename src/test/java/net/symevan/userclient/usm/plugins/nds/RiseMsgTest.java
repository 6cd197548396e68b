/*
 * Runs the reminder controls against the rise and org data and checks what reached each person's
 * desktop program. login() gives a person an address and drops that person's cached service
 * client. The control under test is run directly, and received() reads the last call the proxy
 * recorded for the address. The @After removes the org_msg rows the controls wrote, the extra test
 * person and the cached clients, then reloads the org cache.
 */
package net.symevan.userclient.usm.plugins.nds;

import static net.symevan.usm.TestDb.column;
import static net.symevan.usm.TestDb.execute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.common.org.service.WSMsgFactory;
import net.symevan.userclient.usm.plugins.nds.msg.SendRiseMSGControl;
import net.symevan.userclient.usm.plugins.nds.msg.TestMSGControl;

import org.junit.After;
import org.junit.Test;

import ws.symevan.net.MsgWebServiceProxy;

public class RiseMsgTest extends RiseTestCase {

	@After
	public void cleanUp() throws Exception {
		execute("org", "delete from org_msg where processinstid = 'rise'");
		execute("org", "delete from ro_personaccount where personid = 'p-test'");
		execute("org", "delete from ro_person where personid = 'p-test'");
		// Cached clients are keyed by person id, and leaving them would carry this test's
		// addresses into later tests.
		for (String id : new String[] { "p-zhang", "p-li", "p-wang", "p-test" }) {
			WSMsgFactory.getServiceClientMap().remove(id);
		}
		DbSubSystemCacheManager.reload();
	}

	@Test
	public void pendingRemindersGoToTheNamedAccountsAndAreMarkedSent() throws Exception {
		String zhang = login("p-zhang", "127.0.8.1"), li = login("p-li", "127.0.8.2"), wang = login("p-wang", "127.0.8.3");
		// issend = 1 marks the row pending, and the count of such rows must be 0 after the run.
		// sendloginname lists login names split by semicolons. nobody has no account, so its
		// PersonNotFoundException is logged and li and wang are still served.
		execute("rise", "insert into risenet_rtx_msg (title, rtxcontent, httpurl, senduser, sendloginname, ctime, issend) values (?, ?, ?, ?, ?, ?, 1)",
				"会议通知", "null", "/risetransfer/instanceframe.jsp?instanceGuid=ins-2", "张三", "nobody;li;wang", new Timestamp(System.currentTimeMillis()));
		final List<String> logged = new ArrayList<String>();
		// Collects each logged message, so the unknown-account failure can be checked without
		// stopping the run.
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				logged.add(r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The handler goes on the logger named "org." plus the control's class name.
		Logger logger = Logger.getLogger("org." + SendRiseMSGControl.class.getName());
		logger.addHandler(handler);
		try {
			new SendRiseMSGControl().run();
			assertTrue(logged.toString(), logged.toString().contains("PersonNotFoundException"));
			// p-zhang's reminder comes from a pending row already in the rise data, which the
			// finally block marks pending again.
			assertEquals("p-zhang, OFFICE, 关于测试的请示: 请尽快办理关于测试的请示])", received(zhang));
			// each known account named gets the reminder, after an unknown one; a body holding "null" is sent as 公文待办
			assertEquals("p-li, OFFICE, 会议通知: 公文待办])", received(li));
			assertEquals("p-wang, OFFICE, 会议通知: 公文待办])", received(wang));
			// Links are rewritten by source: ins-1 becomes openInstanceAction.do, and the new
			// row's instanceframe.jsp link becomes jdsinstance.jsp, both under the oa prefix.
			assertEquals(Arrays.asList("http://127.0.0.1:8080/oa/risenet/openInstanceAction.do?instanceGuid=ins-1",
					"http://127.0.0.1:8080/oa/risetransfer/jdsinstance.jsp?instanceGuid=ins-2"),
					column("org", "select distinct activityinstid from org_msg where processinstid = 'rise' order by 1"));
			assertEquals(Arrays.asList("0"), column("rise", "select count(*) from risenet_rtx_msg where issend = 1"));
		} finally {
			logger.removeHandler(handler);
			// Removes the inserted row and resets the zhang row to pending, so a later run finds
			// the same data.
			execute("rise", "delete from risenet_rtx_msg where sendloginname = 'nobody;li;wang'");
			execute("rise", "update risenet_rtx_msg set issend = 1 where sendloginname = 'zhang'");
		}
	}

	@Test
	public void testMessageGoesToTestAccount() throws Exception {
		// A person with login test_account and an account row are added, then the cache is
		// reloaded so the org model can find p-test.
		execute("org", "insert into ro_person (uuid, personid, cnname, enname, indextype) values ('p-test', 'p-test', '测试', 'test_account', '9')");
		execute("org", "insert into ro_personaccount (uuid, personid, userid, password) values ('acc-test', 'p-test', 'test_account', '123')");
		DbSubSystemCacheManager.reload();
		String ip = login("p-test", "127.0.8.4");
		new TestMSGControl().run();
		assertEquals("p-test, OFFICE, test: 消息测试。。])", received(ip));
	}

	/** Gives the person an address of its own, as a login does, and returns it. */
	private static String login(String personId, String ip) throws Exception {
		// Drops any service client cached under the person id before the address changes.
		WSMsgFactory.getServiceClientMap().remove(personId);
		((DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(personId)).setIP(ip);
		return ip;
	}

	/** The last call the desktop program at the address got, from the message's receiver on. */
	private static String received(String ip) {
		// If the address has no recorded calls, get(-1) throws IndexOutOfBoundsException.
		List<String> calls = MsgWebServiceProxy.calls(ip);
		String call = calls.get(calls.size() - 1);
		// Keeps the text after the first " to ", so a call "... to p-li, OFFICE, ..." gives "p-li,
		// OFFICE, ...". Without " to ", indexOf returns -1 and the result starts at index 3.
		return call.substring(call.indexOf(" to ") + 4);
	}
}
