/*
 * Checks the delayed work that MsgServerService.saveLog2db and SendMsg hand off, next to
 * PersonMsgControl's immediate push. The test first asserts that none of the delayed work has
 * happened yet, then polls until both log lines and a second identical push appear.
 */
package net.symevan.userclient.usm.ws;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Date;

import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.userclient.usm.action.PersonMsgControl;
import net.symevan.userclient.usm.action.SwingLoginActionTest;

import org.junit.Test;

import ws.symevan.net.MsgWebServiceProxy;

/** Save2DbControl and MsgSendControl, which MsgServerService schedules five seconds ahead, and PersonMsgControl. */
public class DelayedControlsTest extends AxisTestCase {

	@Test
	public void loginLogIsWrittenAndUnreadMessagesArePushed() throws Exception {
		DbPerson wang = person("p-wang");
		offline(wang);
		wang.setIP("127.0.0.81");
		DbMsg msg = new DbMsg("org");
		msg.setSend("p-wang");
		msg.setForm("p-li");
		msg.setTitle("李四");
		msg.setBody("明早八点出发");
		msg.setType("PRIVATE");
		msg.setSendTime(new Date());
		msg.update();
		msg.commit(null);
		// The exact text MsgWebServiceProxy records for this push, built from the id the message
		// got when stored.
		final String pushed = "receiveMsg(ServerMsg[" + msg.getID() + ", from p-li to p-wang, PRIVATE, 李四: 明早八点出发])";
		try {
			MsgServerService.saveLog2db(wang, "login", "通过内网网登录成功", "127.0.0.81");
			// A null person is accepted, and its log line starts with "null".
			MsgServerService.saveLog2db(null, "login", "用户不存在", "127.0.0.81");
			MsgServerService.SendMsg(wang, null, null, null);
			// PersonMsgControl pushes at once, so its push is recorded while the delayed log is
			// still empty.
			new PersonMsgControl(wang).run();
			assertTrue(MsgWebServiceProxy.calls("127.0.0.81").contains(pushed));
			assertEquals("", SwingLoginActionTest.logs("127.0.0.81"));

			waitFor(() -> SwingLoginActionTest.logs("127.0.0.81").split(";").length == 2
					&& Collections.frequency(MsgWebServiceProxy.calls("127.0.0.81"), pushed) == 2);
			String logs = SwingLoginActionTest.logs("127.0.0.81");
			assertTrue(logs, logs.contains("p-wang:login||通过内网网登录成功;") && logs.contains("null:login||用户不存在;"));
		} finally {
			// Marking the message READED keeps later tests from receiving it as unread.
			msg.setStatus("READED");
			msg.update();
			msg.commit(null);
			offline(wang);
		}
	}
}
