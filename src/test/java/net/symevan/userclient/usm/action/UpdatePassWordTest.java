/*
 * Changes p-wang's password through the action and checks four things: no database session is left
 * open, the new password is stored, it works for login, and it reaches the servers. The finally
 * block restores the old password, commits it, and logs the person off.
 */
package net.symevan.userclient.usm.action;

import static net.symevan.usm.TestDb.column;
import static org.junit.Assert.*;

import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.userclient.usm.ws.AxisTestCase;

import org.junit.Test;

public class UpdatePassWordTest extends AxisTestCase {

	@Test
	public void newPasswordIsSavedUsedAndSentToTheServers() throws Exception {
		DbPerson wang = person("p-wang");
		try {
			// Counts sessions before the call. The loop then waits at most 5 × 20 ms for extra
			// sessions to close before asserting that none were left open.
			int open = sessions();
			run("updatePassWord", "success", "personId", "p-wang", "passWord", "456");
			// its connection is closed (other jobs' connections close within ms)
			for (int i = 0; i < 5 && sessions() > open; i++)
				Thread.sleep(20);
			assertTrue(sessions() <= open);
			assertEquals("456", password("p-wang"));
			// no person: no account changes
			run("updatePassWord", "error", "passWord", "789");
			assertEquals("admin", password("p-admin"));
			assertEquals("456", wang.getPassword());
			run("login", "success", "username", "wang", "password", "456");
			// UpdatePasswordControl hands it on to every server of the settings
			waitFor(() -> count("JDSServer.updatePassword") == 1);
		} finally {
			wang.setPassword("123");
			wang.commit();
			offline(wang);
		}
	}

	private static int sessions() throws Exception {
		return Integer.parseInt(column("org", "select count(*) from information_schema.system_sessions").get(0));
	}
}
