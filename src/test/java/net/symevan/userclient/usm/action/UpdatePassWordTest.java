package net.symevan.userclient.usm.action;

import static org.junit.Assert.*;

import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.userclient.usm.ws.AxisTestCase;

import org.junit.Test;

public class UpdatePassWordTest extends AxisTestCase {

	@Test
	public void newPasswordIsSavedUsedAndSentToTheServers() throws Exception {
		DbPerson wang = person("p-wang");
		try {
			run("updatePassWord", "success", "personId", "p-wang", "passWord", "456");
			assertEquals("456", password("p-wang"));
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
}
