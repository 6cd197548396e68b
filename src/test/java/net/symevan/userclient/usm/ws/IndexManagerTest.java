/*
 * Runs the console actions behind the server-management pages through Struts. It checks their JSON
 * text, the message, IP change and logout they cause, and the rewriting of server_config.xml. The
 * tests change shared person and server state and restore it in finally.
 */
package net.symevan.userclient.usm.ws;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.userclient.usm.ws.server.ServerBean;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;
import net.symevan.usm.xmlproxy.ServiceConfig;

import org.junit.Test;

import ws.symevan.net.MsgWebServiceProxy;

public class IndexManagerTest extends AxisTestCase {

	/**
	 * Runs the action expecting "success" and returns the JSON string that IndexManager built.
	 */
	private String json(String action, String... params) throws Exception {
		return ((IndexManager) run(action, "success", params)).getJson();
	}

	@Test
	public void consoleShowsServersTheirPersonsAndModules() throws Exception {
		DbPerson admin = person("p-admin");
		admin.setIP("127.0.0.1");
		// The "local" list can be absent before anyone has logged in, so it is created for the
		// admin to be listed under it.
		if (!WSUtil.getAllIpMap().containsKey("local"))
			WSUtil.getAllIpMap().put("local", new ArrayList<String>());
		WSUtil.getAllIpMap().get("local").add("p-admin");
		try {
			assertTrue(json("indexmanagertree").contains("{'id':'local','text':'本机','icon':'img/start.png','leaf':true}"));
			assertTrue(json("indexmanagergrid", "serverid", "local").contains("{'id':'p-admin','name':'管理员','org':'办公室','ip':'127.0.0.1'}"));
			assertTrue(json("indexmanagerstate").contains("服务器状态：启动中</font>服务器最多用户:100<br>当前用户数："));
			assertTrue(json("indexmanagerallmodule").contains("{'id':'mod-mail','text':'邮件'"));
			assertTrue(json("indexmanagerPersonByComputer", "personId", "p-admin").contains("text: '本机',checked: true"));
		} finally {
			offline(admin);
		}
	}

	@Test
	public void managerSendsMessageChangesIpAndLogsOut() throws Exception {
		DbPerson admin = person("p-admin");
		offline(admin);
		admin.setIP("127.0.0.61");
		try {
			run("managerSendMessage", "success", "personId", "p-admin", "body", "请重启客户端");
			assertTrue(MsgWebServiceProxy.calls("127.0.0.61").toString().contains("SYSTEM, 及时消息: 请重启客户端]"));

			run("changeIp", "success", "personId", "p-admin", "ip", "127.0.0.62");
			assertEquals("127.0.0.62", admin.getIP());
			assertEquals("available", admin.getStatus());

			run("managerLogout", "success", "personId", "p-admin");
			assertNull(admin.getIP());
			waitFor(() -> count("JDSServer.logout") == 1);
		} finally {
			// Marks the console message read, so later pushes of unread messages do not include
			// it.
			for (DbMsg m : admin.getAllFormPersonMsg(null)) {
				if ("请重启客户端".equals(m.getBody())) {
					m.setStatus("READED");
					m.update();
					m.commit(null);
				}
			}
			offline(admin);
		}
	}

	@Test
	public void computersAreChangedAndAddedInServerConfig() throws Exception {
		File file = new File(ServiceConfig.getResource("server_config.xml").toURI());
		// updateComputer and insertComputer rewrite this file, so its bytes are saved for finally
		// to write back.
		byte[] saved = Files.readAllBytes(file.toPath());
		try {
			// a client kept for the old address
			ServerBeanManager.getEsbBeanList().getEsbBeanMap().get("local").setUrl("http://127.0.0.1:1/usm");
			new LogoutControl("p-admin", "system").run();
			run("updateComputer", "success", "bean.id", "local", "bean.name", "主服务器", "bean.url", url);
			run("insertComputer", "success", "bean.id", "backup", "bean.name", "备用服务器", "bean.url", "http://127.0.0.1:8081/usm",
					"bean.status", "STOP", "bean.type", "INCLIENT", "bean.timeout", "5000");
			// the settings are read again and see both
			ServerBean local = ServerBeanManager.getEsbBeanList().getEsbBeanMap().get("local");
			ServerBean backup = ServerBeanManager.getEsbBeanList().getEsbBeanMap().get("backup");
			assertEquals("主服务器", local.getName());
			assertEquals(url, local.getUrl());
			assertEquals("备用服务器", backup.getName());
			assertEquals("STOP", backup.getStatus());
			assertEquals("5000", backup.getTimeout());
			// the calls go to the new address
			new LogoutControl("p-admin", "system").run();
			// Exactly one logout arrives: the first went to the port nothing listens on, the
			// second to the updated URL.
			assertEquals(1, count("JDSServer.logout"));
		} finally {
			Files.write(file.toPath(), saved);
			// readLoad rereads the restored file, and pointLocalAtAxis then sets local's URL back
			// to the one these tests call.
			ServerBeanManager.readLoad();
			pointLocalAtAxis();
		}
	}
}
