/*
 * Returns the org child tree under childOrgId as JSON, with checkboxes always enabled. The
 * OrgExtTreeDisplay rooted at the first top-level org is created on first use and reused by later
 * calls on the same action instance. getOrgTree itself never calls init; only execute does.
 */
package net.symevan.userclient.usm.jame.action;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.userclient.usm.jame.tree.OrgExtTreeDisplay;

public class OrgTreeAction extends JameBaseAction {
	private static final Log logger = LogFactory.getLog("bpm", OrgTreeAction.class);
	private String orgTree;
	private String groupId;
	private String childOrgId;
	private OrgExtTreeDisplay tree;

	public String execute() throws Exception {
		init();
		return SUCCESS;
	}

	public String getOrgTree() {
		if (tree == null) {
			tree = new OrgExtTreeDisplay(OrgManagerFactory.getOrgManager().getTopOrgs()[0].getID(), null);
		}
		// The tree is rebuilt on every call, so any value given to setOrgTree is overwritten.
		orgTree = tree.getChildTree(childOrgId, true,"true");
		return orgTree;
	}

	public void setOrgTree(String orgTree) {
		this.orgTree = orgTree;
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
