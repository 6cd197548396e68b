/*
 * Checks the reading of server settings. getNewInst builds a list whose map keeps the configured
 * order, and Test.main prints the servers to System.out.
 */
package net.symevan.userclient.usm.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import net.symevan.userclient.usm.ws.server.ServerBean;
import net.symevan.userclient.usm.ws.server.ServerBeanList;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;

import org.junit.Test;

public class ServerBeanManagerTest {

	@Test
	public void readsServersInConfigidOrder() {
		ServerBeanList list = ServerBeanManager.getNewInst();
		assertEquals("127.0.0.1", list.getNdsserver());
		ArrayList<String> ids = new ArrayList<String>(list.getEsbBeanMap().keySet());
		// The first key shows that the map keeps the configured order.
		assertEquals("local", ids.get(0));
		ServerBean local = list.getEsbBeanMap().get("local");
		assertEquals("http://127.0.0.1:8080/usm", local.getUrl());
		assertEquals("RUN", local.getStatus());
		assertEquals("INCLIENT", local.type);
	}

	@Test
	public void testMainPrintsTheServers() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out prints UTF-8 into a buffer so the Chinese names compare exactly. It is
		// restored in finally before the assertion, so a failure still prints to the console.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			net.symevan.userclient.usm.ws.server.Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").startsWith("local:本机:本机服务器:100"));
	}
}
