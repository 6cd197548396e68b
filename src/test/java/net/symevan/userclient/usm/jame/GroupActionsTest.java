/*
 * Exercises the group actions (add, rename, delete, add and remove person, switch) and the status
 * update as different sample persons. Results are read back through the org model, usually after
 * DbSubSystemCacheManager.reload, because the actions write to the database. The after-method
 * deletes every group and membership the tests can create, plus the SYSTEM messages from p-zhang
 * and p-wang, then reloads so the next test starts from the sample data.
 */
package net.symevan.userclient.usm.jame;

import static net.symevan.usm.TestDb.column;
import static net.symevan.usm.TestDb.execute;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.userclient.usm.jame.action.AllTreeAction;
import net.symevan.userclient.usm.jame.action.UpdataGroupAction;

import org.junit.After;
import org.junit.Test;

public class GroupActionsTest extends JameTestCase {

	@After
	public void restore() throws Exception {
		execute("org", "delete from org_privategroupperson where groupid in (select groupid from org_privategroup where personid in ('p-admin', 'p-li', 'p-wang'))");
		execute("org", "delete from org_privategroup where personid in ('p-admin', 'p-li', 'p-wang')");
		// pg-zhang-office holds only p-wang in the sample data, so any other member a test added
		// is removed again.
		execute("org", "delete from org_privategroupperson where groupid = 'pg-zhang-office' and personid <> 'p-wang'");
		execute("org", "delete from org_msg where msgtype = 'SYSTEM' and formid in ('p-zhang', 'p-wang')");
		DbSubSystemCacheManager.reload();
	}

	/** The person's groups as "name[member ids]". */
	private static String groups(String personId) throws Exception {
		List<String> list = new ArrayList<String>();
		for (PersonPrivateGroup g : person(personId).getPrivateGroupList())
			list.add(g.getName() + g.getPersonIdList());
		return list.toString();
	}

	private String addGroup(String personId, String name) throws Exception {
		UpdataGroupAction a = call("addGroup", "personId", personId, "name", name);
		// The action answers with a JSON text whose groupId names the group. Adding a name the
		// person already has returns that existing group's id, as the first test asserts.
		return JSONObject.fromObject(a.getMsg()).getString("groupId");
	}

	@Test
	public void addRenameAndDeleteOwnGroupsOnly() throws Exception {
		String id = addGroup("p-wang", "同事");
		assertEquals(id, addGroup("p-wang", "同事"));
		// The new name carries a trailing space yet reads back without it. p-li's delete of
		// p-wang's group must then change nothing.
		call("renameGroup", "personId", "p-wang", "groupId", id, "newname", "老同事 ");
		call("deleteGroup", "personId", "p-li", "groupId", id);
		DbSubSystemCacheManager.reload();
		assertEquals("[老同事[]]", groups("p-wang"));
		call("deleteGroup", "personId", "p-wang", "groupId", id);
		DbSubSystemCacheManager.reload();
		assertEquals("[]", groups("p-wang"));
	}

	@Test
	public void addedPersonGetsTheAdderAndAMessage() throws Exception {
		String id = addGroup("p-wang", "同学");
		// Besides the membership, p-admin is expected to get p-wang in a group of their own and a
		// SYSTEM message naming the adder.
		call("addPerson", "personId", "p-wang", "groupId", id, "personIds", "p-admin");
		// 委托授权组: the added person gets the adder into 被委托组
		call("addPerson", "personId", "p-zhang", "groupId", "pg-zhang-office", "personIds", "p-li");
		// not one's own group: nothing
		call("addPerson", "personId", "p-li", "groupId", id, "personIds", "p-zhang");
		DbSubSystemCacheManager.reload();
		assertEquals("[同学[p-admin]]", groups("p-wang"));
		assertEquals("[我的好友[p-wang]]", groups("p-admin"));
		assertEquals("[被委托组[p-zhang]]", groups("p-li"));
		DbMsg msg = lastFrom("p-admin", "p-wang");
		assertEquals("SYSTEM", msg.getType());
		assertEquals("用户[王五]将您加为好友", msg.getBody());

		call("removePerson", "personId", "p-wang", "groupId", id, "personIds", "p-admin");
		DbSubSystemCacheManager.reload();
		assertEquals("[同学[]]", groups("p-wang"));
	}

	@Test
	public void switchGroupMovesTheMemberInOwnGroupsOnly() throws Exception {
		call("switchGroup", "personId", "p-zhang", "ipersonId", "p-li", "oldGroupId", "pg-zhang-friends", "newGroupId", "pg-zhang-office");
		// The groups are read here without a reload, and the query below confirms that the move
		// was also stored in the database.
		assertEquals("[我的好友[], 委托授权组[p-wang, p-li]]", groups("p-zhang"));
		// stored: another connection sees it
		assertEquals(Arrays.asList("pg-zhang-office"), column("org", "select groupid from org_privategroupperson where personid = 'p-li'"));
		call("switchGroup", "personId", "p-zhang", "ipersonId", "p-li", "oldGroupId", "pg-zhang-office", "newGroupId", "pg-zhang-friends");
		assertEquals("[我的好友[p-li], 委托授权组[p-wang]]", groups("p-zhang"));
		// not one's own groups: nothing moves
		call("switchGroup", "personId", "p-li", "ipersonId", "p-li", "oldGroupId", "pg-zhang-friends", "newGroupId", "pg-zhang-office");
		assertEquals("[我的好友[p-li], 委托授权组[p-wang]]", groups("p-zhang"));
	}

	@Test
	public void updateStatusShowsInFriendsTrees() throws Exception {
		run("updateStatus", "none", "personId", "p-li", "mode", "busy", "message", "开会中");
		AllTreeAction a = call("allTree", "personId", "p-zhang", "type", "cust");
		// The first top node is p-zhang's friends group, and its first child is p-li, whose status
		// and message must show the update.
		JSONObject li = JSONArray.fromObject(a.getTreeJson()).getJSONObject(0).getJSONArray("children").getJSONObject(0);
		assertEquals("busy", li.getString("status"));
		assertEquals("开会中", li.getString("message"));
	}
}
