/*
 * Checks CheckServerControl, the pass that probes every server in ServerBeanManager's shared map,
 * and the SOAP commit call. Each test puts its own ServerBean into that map and into WSUtil's
 * maps, and runs one pass at a time by calling run() directly. Everything is taken out again in
 * finally, because later tests read the same maps. Logging out the persons of a stopped server
 * happens in the background, so those results are polled with waitFor.
 */
package net.symevan.userclient.usm.ws;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.service.JDSWebServiceClient;
import net.symevan.userclient.usm.ws.server.ServerBean;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;

import org.junit.Test;

import ws.symevan.net.MsgWebServiceProxy;

import com.sun.net.httpserver.HttpServer;

public class CheckServerControlTest extends AxisTestCase {

	/** A server that takes connections and never answers: every call to it times out. */
	@Test
	public void serverTimingOutMoreThanFiveTimesIsStoppedAndItsUsersLoggedOut() throws Exception {
		final DbPerson wang = person("p-wang");
		// Port 0 lets the system choose a free port. accept() is never called, so connections wait
		// in the backlog of 50 and never get an HTTP answer, and each check waits out the 300 ms
		// timeout set below.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Map<String, ServerBean> servers = ServerBeanManager.getEsbBeanList().getEsbBeanMap();
		ServerBean slow = new ServerBean();
		slow.setId("slow");
		slow.setName("slow");
		slow.setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/usm");
		slow.setStatus("RUN");
		slow.setTimeout("300");
		servers.put("slow", slow);
		// Lists the person as logged in through "slow", so that stopping it has someone to log
		// out.
		WSUtil.getAllIpMap().put("slow", new ArrayList<String>(Arrays.asList("p-wang")));
		wang.setIP("127.0.0.31");
		try {
			ServerBean local = servers.get("local");
			// local starts with one recorded check, so the zero asserted after the passes shows
			// that a server that answers has its count reset.
			local.addCheckTimes();
			for (int i = 0; i < 5; i++)
				new CheckServerControl().run();
			// After five failed passes the count is 5 and the server still runs; the sixth pass
			// takes it above five and sets STOP.
			assertEquals("RUN", slow.getStatus());
			assertEquals(5, slow.getCheckTimes());
			assertEquals(0, local.getCheckTimes());
			assertEquals(5, count("JDSServer.check"));

			new CheckServerControl().run();
			assertEquals("STOP", slow.getStatus());
			servers.remove("slow");
			// a stopped server that answers again is running again
			local.setStatus("STOP");
			new CheckServerControl().run();
			assertEquals("RUN", local.getStatus());
			// ShowDownServerControl tells the user's desktop program and logs the user out everywhere
			waitFor(() -> wang.getIP() == null);
			assertTrue(MsgWebServiceProxy.calls("127.0.0.31").contains("loginReturn(login, 网络连接中断请重新登陆！！！)"));
			assertEquals("unavailable", wang.getStatus());
			assertTrue(WSUtil.getAllIpMap().get("slow").isEmpty());
			waitFor(() -> count("JDSServer.logout") == 1);
		} finally {
			servers.remove("slow");
			WSUtil.getAllIpMap().remove("slow");
			WSUtil.getServiceMap().remove("slow");
			silent.close();
			offline(wang);
		}
	}

	/** A server whose web app is not deployed (HTTP 404): the check goes on, the monitor keeps running. */
	@Test
	public void notFoundOnOneServerDoesNotStopTheCheck() throws Exception {
		// No context is created, so HttpServer answers every request with 404.
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.start();
		Map<String, ServerBean> servers = ServerBeanManager.getEsbBeanList().getEsbBeanMap();
		ServerBean other = new ServerBean();
		other.setId("other");
		other.setUrl("http://127.0.0.1:" + web.getAddress().getPort() + "/usm");
		other.setStatus("RUN");
		servers.put("other", other);
		try {
			new CheckServerControl().run();
			assertEquals("RUN", other.getStatus());
		} finally {
			servers.remove("other");
			WSUtil.getServiceMap().remove("other");
			web.stop(0);
		}
	}

	@Test
	public void commitWritesThePasswordAndLogsOut() throws Exception {
		DbPerson wang = person("p-wang");
		wang.setIP("127.0.0.32");
		wang.setPassword("456");
		try {
			new JDSWebServiceClient(url).invokeMethod("commit", new String[] { "p-wang" }, "5000");
			assertNull(wang.getIP());
			assertEquals("456", password("p-wang"));
		} finally {
			// Puts the original password back and commits it, so later logins that use it still
			// succeed.
			wang.setPassword("123");
			wang.commit();
			offline(wang);
		}
	}
}
