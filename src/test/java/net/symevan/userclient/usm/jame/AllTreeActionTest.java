/*
 * Checks the JSON trees the allTree action builds for each tree type by flattening them into
 * strings of ids. It also checks groupTree's group and person lists. The expected strings follow
 * the sample org data, so any change in sort order or in which nodes nest under which breaks these
 * comparisons.
 */
package net.symevan.userclient.usm.jame;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.symevan.userclient.usm.jame.action.AllTreeAction;
import net.symevan.userclient.usm.jame.action.GroupTreeAction;

import org.junit.Test;

public class AllTreeActionTest extends JameTestCase {

	/** The ids of the tree's top nodes, and of each node's children in brackets. */
	private String tree(String... params) throws Exception {
		AllTreeAction a = call("allTree", params);
		return ids(JSONArray.fromObject(a.getTreeJson()));
	}

	private static String ids(JSONArray nodes) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < nodes.size(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			// Recurses into children and appends their bracketed list right after the parent's id.
			// For example, org-dev with p-li and p-wang becomes "org-dev[p-li, p-wang]".
			// List.toString supplies the brackets and the ", " separators, and a leaf adds
			// nothing.
			ids.add(n.getString("id") + (n.has("children") ? ids(n.getJSONArray("children")) : ""));
		}
		return ids.toString();
	}

	@Test
	public void orgTrees() throws Exception {
		// sys/his: the top org's children with their persons, or the tree of childOrgId
		assertEquals("[org-office[p-admin], org-it[p-zhang]]", tree("personId", "p-zhang", "type", "sys"));
		assertEquals("[p-zhang, org-dev[p-li, p-wang]]", tree("personId", "p-zhang", "type", "his", "childOrgId", "org-it"));
		// cust2: the tree of the person's unit (the org below the top one)
		assertEquals("[p-zhang, org-dev[p-li, p-wang]]", tree("personId", "p-li", "type", "cust2"));
	}

	@Test
	public void groupTreesAndLists() throws Exception {
		assertEquals("[pg-zhang-friends[p-li]]", tree("personId", "p-zhang", "type", "cust"));
		assertEquals("[pg-zhang-office[p-wang]]", tree("personId", "p-zhang", "type", "office"));
		// list: the members of the group, else the tree of that org
		assertEquals("[p-li]", tree("personId", "p-zhang", "type", "list", "childOrgId", "pg-zhang-friends"));
		assertEquals("[p-li, p-wang]", tree("personId", "p-zhang", "type", "list", "childOrgId", "org-dev"));

		GroupTreeAction g = call("groupTree", "personId", "p-zhang");
		// p-zhang owns two groups, and the person list holds their members in the order p-li, then
		// p-wang.
		assertEquals(2, g.getGroupList().size());
		assertEquals("李四", g.getPersonList().get(0).getPerson().getName());
		assertEquals("王五", g.getPersonList().get(1).getPerson().getName());
	}

	@Test
	public void searchInEachPanel() throws Exception {
		// The search text starts with a space, and the match on p-li must still be found.
		assertEquals("[p-li]", tree("personId", "p-zhang", "type", "search", "curPanel", "group_cust", "searchStr", " 李"));
		assertEquals("[]", tree("personId", "p-zhang", "type", "search", "curPanel", "group_cust", "searchStr", "管理"));
		// The same text finds p-admin in the sys panel but nothing in the friends panel, so a
		// search covers only the current panel's persons.
		assertEquals("[p-admin]", tree("personId", "p-zhang", "type", "search", "curPanel", "group_sys", "searchStr", "管理"));
		assertEquals("[p-wang]", tree("personId", "p-zhang", "type", "search", "curPanel", "group_cust2", "searchStr", "王"));
		assertEquals("[]", tree("personId", "p-zhang", "type", "search", "curPanel", "group_cust2", "searchStr", "管理"));
	}
}
