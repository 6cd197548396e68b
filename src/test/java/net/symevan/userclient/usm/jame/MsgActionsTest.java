/*
 * Tests the message actions: history with filters and paging, personal and group messages,
 * comments on a process activity, and the file-transfer handshake. That handshake calls the
 * desktop programs through MsgWebServiceProxy and posts script events as messages. After each
 * test, its messages are deleted by send time, except those whose processinstid is 'rise', and the
 * cached service clients of p-zhang and p-li are dropped.
 */
package net.symevan.userclient.usm.jame;

import static net.symevan.usm.TestDb.execute;
import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.List;

import net.sf.json.JSONObject;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.common.org.service.WSMsgFactory;
import net.symevan.userclient.usm.jame.action.HistoryMsgAction;

import org.junit.After;
import org.junit.Test;

import ws.symevan.net.MsgWebServiceProxy;

public class MsgActionsTest extends JameTestCase {

	/**
	 * Set one second before the instance exists, so every message sent during the test is newer.
	 * JUnit creates a new instance per test, so each test gets its own mark.
	 */
	private final Timestamp started = new Timestamp(System.currentTimeMillis() - 1000);

	@After
	public void restore() throws Exception {
		execute("org", "delete from org_msg where sendtime >= ? and (processinstid is null or processinstid <> 'rise')", started);
		WSMsgFactory.getServiceClientMap().remove("p-zhang");
		WSMsgFactory.getServiceClientMap().remove("p-li");
		DbSubSystemCacheManager.reload();
	}

	private JSONObject hisMsg(String... params) throws Exception {
		HistoryMsgAction a = call("hisMsg", params);
		return JSONObject.fromObject(a.getMsg());
	}

	@Test
	public void historyIsNewestFirstFilteredAndPaged() throws Exception {
		// Both day bounds name the same day, so the filter must take in the whole day. The first
		// row is the later of p-li's two messages.
		JSONObject all = hisMsg("personId", "p-zhang", "msgPerson", "p-li", "startTime", "2024-05-06", "endTime", "2024-05-06", "type", "PRIVATE", "start", "0", "limit", "10");
		assertEquals(2, all.getInt("count"));
		JSONObject first = all.getJSONArray("rows").getJSONObject(0);
		assertEquals("李四 张三 2024-05-06 10:05:00 好的，准时到 未读 个人消息", first.getString("from") + " " + first.getString("to") + " "
				+ first.getString("date") + " " + first.getString("msg") + " " + first.getString("status") + " " + first.getString("type"));
		// With start 1 and limit 1, the page holds only the second row, which is the earlier
		// meeting note.
		JSONObject page = hisMsg("personId", "p-zhang", "msgPerson", "p-li", "start", "1", "limit", "1");
		assertEquals("下午三点开会", page.getJSONArray("rows").getJSONObject(0).getString("msg"));
		assertEquals(1, hisMsg("personId", "p-zhang", "msgPerson", "p-li", "content", "开会", "limit", "10").getInt("count"));
		assertEquals(0, hisMsg("personId", "p-zhang", "msgPerson", "p-li", "startTime", "2024-05-07", "limit", "10").getInt("count"));
		assertEquals(0, hisMsg("personId", "p-zhang", "msgPerson", "p-li", "type", "SYSTEM", "limit", "10").getInt("count"));
	}

	@Test
	public void messagesGoToEachPersonAndGroupMember() throws Exception {
		call("addMsg", "personId", "p-wang", "to", "p-li,p-admin", "body", "周五聚餐");
		call("addGroupMsg", "personId", "p-zhang", "to", "pg-zhang-friends", "body", "周报请交");
		DbSubSystemCacheManager.reload();
		JSONObject his = hisMsg("personId", "p-admin", "msgPerson", "p-wang", "limit", "10");
		// date and status differ between runs, so they are discarded before the row's JSON is
		// compared.
		assertEquals("{\"from\":\"王五\",\"to\":\"管理员\",\"msg\":\"周五聚餐\",\"type\":\"个人消息\"}", his.getJSONArray("rows").getJSONObject(0)
				.discard("date").discard("status").toString());
		assertEquals("周五聚餐", lastFrom("p-li", "p-wang").getBody());
		// The group message reaches p-li as a member of pg-zhang-friends.
		assertEquals("周报请交", lastFrom("p-li", "p-zhang").getBody());
	}

	@Test
	public void commentGoesToTheProcessStarter() throws Exception {
		call("addCommentsMsg", "personId", "p-li", "activityInstId", "act-1", "body", "同意");
		DbSubSystemCacheManager.reload();
		DbMsg msg = lastFrom("p-zhang", "p-li");
		// The request sent only the body. The title, process instance and type must come from the
		// sample activity act-1.
		assertEquals("同意 关于测试的请示 act-1 proc-1 OFFICE", msg.getBody() + " " + msg.getTitle() + " " + msg.getActivityInstId() + " "
				+ msg.getProcessInstId() + " " + msg.getType());
	}

	private static String lastCall(String ip) {
		List<String> calls = MsgWebServiceProxy.calls(ip);
		return calls.get(calls.size() - 1);
	}

	@Test
	public void fileTransferReachesTheDesktopProgramsAndMessages() throws Exception {
		// Cached clients are dropped first, and then each person gets its own address, so the
		// proxy's call log can be read per person.
		WSMsgFactory.getServiceClientMap().remove("p-zhang");
		WSMsgFactory.getServiceClientMap().remove("p-li");
		person("p-li").setIP("127.0.4.1");
		person("p-zhang").setIP("127.0.4.2");

		call("showReceiveDio", "personId", "p-li", "toPersonId", "p-zhang", "fileId", "f-1", "fileName", "a.txt");
		// The call is logged under the sender p-li's address and carries the receiver, the file
		// and the sender's name.
		assertEquals("showReceiveDio(p-zhang, f-1, a.txt, 李四)", lastCall("127.0.4.1"));
		call("showSendDio", "personId", "p-li", "toPersonId", "p-zhang");
		assertTrue(lastCall("127.0.4.1").startsWith("showSendFileDio(p-zhang, "));

		call("beforeSend", "personId", "p-li", "toPersonId", "p-zhang", "fileId", "f-1", "fileName", "a.txt");
		DbMsg msg = lastFrom("p-zhang", "p-li");
		assertEquals("李四 要传送文件 a.txt", msg.getBody());
		assertEquals("Jame.ui.chat.file.beforeReceive(\"p-li\",\"f-1\",\"a.txt\",\"李四\");", msg.getEvent());

		call("beforeRec", "personId", "p-zhang", "toPersonId", "p-li", "fileId", "f-1", "fileName", "a.txt", "flag", "true");
		assertEquals("张三 接收了文件 a.txt", lastFrom("p-li", "p-zhang").getBody());
		// Accepting the file makes p-li's program send it to p-zhang's address.
		assertEquals("sendFile(f-1, 127.0.4.2, p-zhang, true)", lastCall("127.0.4.1"));

		call("updatePro", "personId", "p-li", "toPersonId", "p-zhang", "fileId", "f-1", "proNum", "50");
		// The event names the sender and the file, with an empty string between the file id and
		// the progress number.
		assertEquals("Jame.ui.chat.file.updateFileSendPro(\"p-li\",\"f-1\",\"\",50);", lastFrom("p-zhang", "p-li").getEvent());
		// a progress that is no number does not go into the receiver's script
		try {
			call("updatePro", "personId", "p-li", "toPersonId", "p-zhang", "fileId", "f-1", "proNum", "50%");
			fail();
		} catch (NumberFormatException e) {
		}
		// a message without a body does not stop the history's content filter
		assertEquals(1, hisMsg("personId", "p-zhang", "msgPerson", "p-li", "content", "要传送", "limit", "10").getInt("count"));
	}
}
