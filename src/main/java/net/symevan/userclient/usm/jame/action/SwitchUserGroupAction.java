/*
 * Moves ipersonId from one of the current person's private groups to another. switchGroup loads
 * both groups and changes nothing unless isOwnGroup confirms both belong to the current person. It
 * then adds the person to the new group, removes them from the old one, updates both, and calls
 * commit only on the old group. A lookup failure is printed, and every path returns SUCCESS.
 */
package net.symevan.userclient.usm.jame.action;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroupNotFoundException;
import net.symevan.common.org.impl.database.DbPersonPrivateGroup;

public class SwitchUserGroupAction extends JameBaseAction {
	private String ipersonId;

	private String newGroupId;
	private String oldGroupId;
	private static final Log logger = LogFactory.getLog(
			"bpm", SwitchUserGroupAction.class);
	public String switchGroup() {
		init();
		try {
			DbPersonPrivateGroup oldGroup = (DbPersonPrivateGroup) OrgManagerFactory
					.getOrgManager().getPrivateGroupById(oldGroupId);
			DbPersonPrivateGroup newGroup = (DbPersonPrivateGroup) OrgManagerFactory
					.getOrgManager().getPrivateGroupById(newGroupId);
			if (!isOwnGroup(oldGroup) || !isOwnGroup(newGroup)) {
				return SUCCESS;
			}
			// The add comes before the remove. If a caught exception is thrown at any step, the
			// steps after it are skipped.
			newGroup.addPerson(ipersonId);
			newGroup.update();
			// The id is removed from the list returned by getPersonIdList. If the id is not in
			// that list, nothing is removed.
			oldGroup.getPersonIdList().remove(ipersonId);
			oldGroup.update();
			oldGroup.commit(null);

		} catch (PersonPrivateGroupNotFoundException e) {
			e.printStackTrace();
		} catch (PersonNotFoundException e) {
			e.printStackTrace();
		}
		return SUCCESS;
	}

	public String execute() throws Exception {
		return SUCCESS;
	}

	public String getIpersonId() {
		return ipersonId;
	}

	public void setIpersonId(String ipersonId) {
		this.ipersonId = ipersonId;
	}

	public String getNewGroupId() {
		return newGroupId;
	}

	public void setNewGroupId(String newGroupId) {
		this.newGroupId = newGroupId;
	}

	public String getOldGroupId() {
		return oldGroupId;
	}

	public void setOldGroupId(String oldGroupId) {
		this.oldGroupId = oldGroupId;
	}

}
