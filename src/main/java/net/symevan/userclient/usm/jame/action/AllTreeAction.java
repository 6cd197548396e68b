/*
 * Builds the JSON for the chat client's tree panels. getAllTree calls init to load the current
 * person, then picks a builder by the type parameter and stores its string in treeJson, which the
 * view reads back through getTreeJson. Org-based views hand off to OrgExtTreeDisplay, rooted at
 * the first top-level org. Group and search views turn lists of DbPerson into leaf nodes through
 * getPersonsByList. canCheck is reduced to "true" or "false" before it reaches the tree builder.
 * All fields are per-request state filled by setters before an action method runs.
 */
package net.symevan.userclient.usm.jame.action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.symevan.common.cache.Cache;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.common.org.impl.database.PersonProxy;
import net.symevan.userclient.usm.jame.tree.OrgExtTreeDisplay;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class AllTreeAction extends JameBaseAction {
	private static final Log logger = LogFactory.getLog("bpm", AllTreeAction.class);
	private String treeJson;
	private String groupId;
	private String childOrgId;
	private String canCheck;
	private String searchStr;
	private String curPanel;

	public String getCurPanel() {
		return curPanel;
	}

	public void setCurPanel(String curPanel) {
		this.curPanel = curPanel;
	}

	public String getSearchStr() {
		return searchStr;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	/**
	 * Prefix for the icon paths; it is never reassigned, so every icon path starts with "/".
	 */
	private static String context="/";

	private String type;
	private OrgExtTreeDisplay tree;

	public String getCanCheck() {
		return canCheck;
	}

	public void setCanCheck(String canCheck) {
		this.canCheck = canCheck;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String execute() throws Exception {
		init();
		return SUCCESS;
	}

	public String getTreeJson() {
		return treeJson;
	}

	/**
	 * type must be set, because a null type throws NullPointerException at the first equals. An
	 * unrecognised type leaves treeJson as it was, null on a fresh action. "sys" and "his" build
	 * the same org tree.
	 */
	public String getAllTree() {
		init();
		if (type.equals("sys") || type.equals("his")) {
			this.treeJson = this.getAllOrgTree();
		} else if (type.equals("cust")) {
			this.treeJson = this.getCustTree();
		} else if (type.equals("list")) {
			this.treeJson = this.getListTree();
		}else if(type.equals("search")){
			this.treeJson = this.getSearchTree();
		}else if(type.equals("office")){
			this.treeJson = this.getOfficeTree();
		}else if(type.equals("cust2")){
			this.treeJson = this.getCust2Tree();
		}
		return SUCCESS;
	}
	private String getCust2Tree(){
		// The first top-level org is the root. If the person's first org has a parent other than
		// that root, the view moves one level up. Example: with root T, department D under T and
		// team X under D, a person in X gets D's subtree, and a person in D keeps D because D's
		// parent is T. The person must have at least one org, or get(0) throws.
		String bigId = OrgManagerFactory.getOrgManager().getTopOrgs()[0].getID();
		Org org = person.getOrgList().get(0);
		Org porg = org.getParent();
		if(porg != null && !porg.getID().equals(bigId))
			org = porg;
		tree = new OrgExtTreeDisplay(bigId, null);
		// Any value other than exactly "true", including null, becomes "false".
		canCheck = "true".equals(canCheck) ? "true" : "false";
		return tree.getChildTree(org.getID(), true, canCheck);
	}
	private String getSearchTree(){
		// searchStr must not be null. Matching is a case-sensitive substring test through indexOf,
		// so an empty string after trimming matches every name.
		searchStr = searchStr.trim();
		List<DbPerson> rtn = new ArrayList<DbPerson>();
		// curPanel chooses where to search. Any other panel value returns an empty array, "[]".
		if("group_cust".equals(curPanel)){
			List<PersonProxy> ps = person.getAllPrivateGroupPerson();
			for(int i=0;i<ps.size();i++){
				PersonProxy proxy =ps.get(i);
				if(proxy.getPerson().getName().indexOf(searchStr)>=0)
					rtn.add(proxy.getPerson());
			}
		}else if("group_sys".equals(curPanel)){
			// Scans every person in the "org" person cache. Only people who belong to at least one
			// org are kept.
			Cache personcache = DbSubSystemCacheManager.getInstance("org").getPersonCache();
			Iterator pit = personcache.keySet().iterator();
			while(pit.hasNext()){
				Person p = (Person) personcache.get(pit.next());
				if(p.getName().indexOf(searchStr)>=0){
					if(p.getOrgList().size()>0)
						rtn.add((DbPerson) p);
					// The cap is checked only right after a matching name. It stops the scan only
					// for queries shorter than two characters, once more than 50 people are kept.
					// Example: with a one-letter query, the scan ends after the 51st match. Longer
					// queries are never capped.
					if(rtn.size()>50&&searchStr.length() < 2)
						break;
				}
			}
		}else if("group_cust2".equals(curPanel)){
			// Uses the same scope as getCust2Tree: the person's first org, or its parent when that
			// parent is not the top org.
			String bigId = OrgManagerFactory.getOrgManager().getTopOrgs()[0].getID();
			Org org = person.getOrgList().get(0);
			Org porg = org.getParent();
			if(porg != null && !porg.getID().equals(bigId))
				org = porg;
			List<Person> ps = org.getPersonListRecursively();

			for(int i=0;i<ps.size();i++){
				Person p = ps.get(i);
				if(p.getName().indexOf(searchStr)>=0){
					if(p.getOrgList().size()>0)
						rtn.add((DbPerson) p);
					if(rtn.size()>50&&searchStr.length() < 2)
						break;
				}
			}
		}
		// Search results carry no group, so groupId is null on every node.
		return getPersonsByList(rtn,null).toString();
	}
	private String getListTree() {
		// childOrgId is first tried as the id of one of the person's private groups; if one
		// matches, its members are returned as leaves. Otherwise childOrgId is treated as an org
		// id and that org's child tree is returned.
		List<PersonPrivateGroup> groupList = person.getPrivateGroupList();
		PersonPrivateGroup group = null;
		int n = groupList.size();
		for (int i = 0; i < n; i++) {
			if (groupList.get(i).getID().equals(childOrgId)) {
				group = groupList.get(i);
				break;
			}
		}
		if (group != null) {
			return getPersonsByList(group.getPersonList(),group.getID()).toString();
		}
		tree = new OrgExtTreeDisplay(OrgManagerFactory.getOrgManager().getTopOrgs()[0]
				.getID(), null);
		canCheck = "true".equals(canCheck) ? "true" : "false";
		return tree.getChildTree(childOrgId, true, canCheck);
	}

	private String getAllOrgTree() {
		tree = new OrgExtTreeDisplay(OrgManagerFactory.getOrgManager().getTopOrgs()[0]
				.getID(), null);
		canCheck = "true".equals(canCheck) ? "true" : "false";
		return tree.getChildTree(childOrgId, true, canCheck);
		
	}

	/**
	 * Every element of ps must be a DbPerson, or the cast throws ClassCastException. jid, id and
	 * personId all carry the same person id. The icon path is built from the status. Example:
	 * status ONLINE gives "/desktop/widgets/jame/images/jame/icon_ONLINE.png".
	 */
	private JSONArray getPersonsByList(List ps, String id) {
		JSONArray persons = new JSONArray();
		int c = ps.size();
		for (int j = 0; j < c; j++) {
			DbPerson p = (DbPerson) ps.get(j);
			JSONObject person = new JSONObject();
			person.put("jid", p.getID());
			person.put("id", p.getID());
			person.put("personId", p.getID());
			person.put("name", p.getName());
			person.put("text", p.getName());
			person.put("leaf", true);
			person.put("message", p.getPersonMessage());
			person.put("status", p.getStatus());
			person.put("allowDrag", true);
			p.getPrivateGroupList();
			person.put("groupId", id);
			person.put("icon", new StringBuilder(context)
					.append("desktop/widgets/jame/images/jame/icon_").append(p.getStatus()).append(".png").toString());
			persons.add(person);
		}
		return persons;
	}

	private String getOfficeTree() {
		return getTree("OFFICE");
	}

	private String getCustTree() {
		return getTree("PRIVATE");
	}

	/**
	 * The parameter type hides the field of the same name. Only groups whose type equals it
	 * exactly are included. Each becomes a non-leaf node that can be neither dragged nor dropped
	 * on, with its members as children tagged with the group's id.
	 */
	private String getTree(String type) {
		List<PersonPrivateGroup> groupList = person.getPrivateGroupList();
		JSONArray nodes = new JSONArray();
		int n = groupList.size();
		for (int i = 0; i < n; i++) {
			PersonPrivateGroup g = groupList.get(i);
			if(g.getType().equals(type)){
				JSONObject group = new JSONObject();
				group.put("name",g.getName());
				group.put("text",g.getName());
				group.put("type",g.getType());
				group.put("allowDrop", false);
				group.put("allowDrag", false);
				group.put("groupId", g.getID());
				group.put("id", g.getID());
				group.put("leaf", false);
				JSONArray persons = getPersonsByList(g.getPersonList(), g.getID());
				group.put("children", persons);
				nodes.add(group);
			}
		}
		return nodes.toString();
	}

	public void setTreeJson(String treeJson) {
		this.treeJson = treeJson;
	}

	public String getChildOrgId() {
		return childOrgId;
	}

	public void setChildOrgId(String childOrgId) {
		this.childOrgId = childOrgId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
