/*
 * Compares the catalogue JSON from PublicJson and the per-publisher strings from
 * PublicationsManager against fixed text. It also checks that building PublicationsManager several
 * times does not leave database sessions behind.
 */
package net.symevan.userclient.usm.plugins.nds;

import static net.symevan.usm.TestDb.column;
import static org.junit.Assert.*;

import net.symevan.userclient.usm.action.PublicJson;
import net.symevan.userclient.usm.action.PublicationsManager;

import org.junit.Test;

/** The catalogue as publicJson.jsp and publications.jsp make it: modules whose name holds 发布 are left out. */
public class PublicCatalogueTest extends RiseTestCase {

	private static final String NOTICE = "{text: '通知公告',url: 'http://127.0.0.1:8080/usm/notice.jsp',icon: '',desc: ''}";

	private static final String OFFICE = "{text: '邮件',url: 'http://127.0.0.1:8080/usm/mail.jsp',icon: '',desc: ''},"
			+ "{text: '公文',url: 'http://127.0.0.1:8080/usm/doc.jsp',icon: '',desc: ''}";

	@Test
	public void catalogueListsTheModulesOfEachPublishersApplications() throws Exception {
		// Publishers with no modules still appear, with an empty samples array, in the order
		// shown.
		assertEquals("[{title:'区委',samples:[" + NOTICE + "]},{title:'区人大',samples:[]},{title:'区政府',samples:[" + OFFICE
				+ "]},{title:'区政协',samples:[]},{title:'镇、街道办',samples:[]}]", new PublicJson().returnJson());
		PublicationsManager pm = new PublicationsManager();
		assertEquals(NOTICE, pm.getQuwei());
		assertEquals(OFFICE, pm.getQuzhengfu());
		// A publisher without modules gives the empty string, not empty brackets.
		assertEquals("", pm.getJiedaoban());
	}

	@Test
	public void publicationsLeaveNoConnectionOpen() throws Exception {
		String sessions = "select count(*) from information_schema.system_sessions";
		// The number of open sessions is read from the database's system_sessions view before the
		// loop.
		int before = Integer.parseInt(column("org", sessions).get(0));
		for (int i = 0; i < 5; i++)
			new PublicationsManager();
		// another test's background task may hold one at the moment
		assertTrue(Integer.parseInt(column("org", sessions).get(0)) - before < 2);
	}
}
