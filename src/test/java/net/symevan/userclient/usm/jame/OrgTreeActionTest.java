/*
 * Checks the JSON that the orgTree action returns. It should list only an org's direct child orgs
 * and persons, give an empty array for an org with no members, and keep persons ordered when
 * p-wang's indextype changes. Tests that change ro_org or ro_person undo the change in finally and
 * reload the cache on both sides.
 */
package net.symevan.userclient.usm.jame;

import static net.symevan.usm.TestDb.execute;
import static org.junit.Assert.*;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.usm.ActionTestCase;
import net.symevan.userclient.usm.jame.action.OrgTreeAction;

import org.junit.Test;

public class OrgTreeActionTest extends ActionTestCase {

	@Test
	public void orgTreeListsChildOrgsAndPersons() throws Exception {
		OrgTreeAction action = run("orgTree", "success", "personId", "p-zhang", "childOrgId", "org-it");
		JSONArray nodes = JSONArray.fromObject(action.getOrgTree());
		String ids = "";
		for (int i = 0; i < nodes.size(); i++)
			ids += ((JSONObject) nodes.get(i)).getString("id") + " ";
		assertTrue(ids, ids.contains("org-dev"));
		assertTrue(ids, ids.contains("p-zhang"));
		// p-li sits one level down in org-dev, so only the direct members of org-it may appear.
		assertFalse(ids, ids.contains("p-li"));
	}

	@Test
	public void orgTreeOfEmptyOrgIsEmpty() throws Exception {
		execute("org", "insert into ro_org (uuid, orgid, cnname, parentorgid, serialindex, orgtype) values ('org-new', 'org-new', '新科室', 'org-it', '3', '1')");
		DbSubSystemCacheManager.reload();
		try {
			assertEquals("[]", this.<OrgTreeAction>run("orgTree", "success", "personId", "p-zhang", "childOrgId", "org-new").getOrgTree());
		} finally {
			execute("org", "delete from ro_org where orgid = 'org-new'");
			DbSubSystemCacheManager.reload();
		}
	}

	@Test
	public void personsOfEqualIndexKeepTheirOrder() throws Exception {
		// Changing p-wang's indextype to 3 must not move p-wang ahead of p-li. The finally block
		// sets it back to 4.
		execute("org", "update ro_person set indextype = '3' where personid = 'p-wang'");
		DbSubSystemCacheManager.reload();
		try {
			OrgTreeAction a = run("orgTree", "success", "personId", "p-zhang", "childOrgId", "org-dev");
			assertEquals("p-li", JSONArray.fromObject(a.getOrgTree()).getJSONObject(0).getString("id"));
		} finally {
			execute("org", "update ro_person set indextype = '4' where personid = 'p-wang'");
			DbSubSystemCacheManager.reload();
		}
	}
}
