/*
 * Handles adding, renaming and deleting the current person's private groups, with one action
 * method for each task. The framework fills name, newname or groupId through the setters before
 * calling a method. Each method calls init() before touching person, edits the groups, and saves
 * every change with update() followed by commit(null). Results reach the client only through
 * setMsg keys (groupId, status or error), and the returned result is always SUCCESS.
 */
package net.symevan.userclient.usm.jame.action;

import java.util.List;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.base.PersonPrivateGroupNotFoundException;
import net.symevan.common.org.impl.database.DbPersonPrivateGroup;

/**
 * Title:私人分组的增加、改名与删除
 * @type UpdataGroupAction
 */
public class UpdataGroupAction extends JameBaseAction {
	private String name;
	private String newname;
	private String groupId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UpdataGroupAction() {
		super();

	}

	private static final Log logger = LogFactory.getLog("bpm",
			UpdataGroupAction.class);

	/**
	 * Works by name: if a group whose name equals name already exists, its ID is reported and no
	 * second group is created. For example, with groups "A" and "B" and name "B", B's ID comes
	 * back. The comparison is exact, so "b" or "B " creates a new group.
	 */
	public String addGroup() throws PersonNotFoundException {
		init();
		List<PersonPrivateGroup> groupList = person.getPrivateGroupList();

		for (int k = 0; k < groupList.size(); k++) {
			// The cast requires every entry of the list to be a DbPersonPrivateGroup, or a
			// ClassCastException is thrown.
			DbPersonPrivateGroup group = (DbPersonPrivateGroup) groupList.get(k);
			if (group.getName().equals(name)) {
				setMsg("groupId", group.getID());
				setMsg("status", "ok");
				group.setName(name);
				group.update();
				group.commit(null);
				return SUCCESS;
			}
		}
		// No group matched, so a new one is created, named and committed before its ID is
		// reported.
		DbPersonPrivateGroup group = (DbPersonPrivateGroup)person
				.createPrivateGroup();
		group.setName(name);
		group.update();
		group.commit(null);
		setMsg("groupId", group.getID());
		setMsg("status", "ok");
		return SUCCESS;
	}

	/**
	 * Only the person's own list is searched, so no ownership check is needed. Every group whose
	 * ID equals the trimmed groupId gets the trimmed newname. Status is ok even when nothing
	 * matches. groupId and newname must be non-null, or trim() throws NullPointerException.
	 */
	public String renameGroup() throws PersonNotFoundException {
		init();
		List<PersonPrivateGroup> groupList = person.getPrivateGroupList();
		for (int k = 0; k < groupList.size(); k++) {
			DbPersonPrivateGroup group = (DbPersonPrivateGroup) groupList.get(k);
			if (group.getID().equals(groupId.trim())) {
				group.setName(newname.trim());
				group.update();
				group.commit(null);
			}
		}
		setMsg("status", "ok");
		return SUCCESS;
	}

	public String deleteGroup() {
		init();
		DbPersonPrivateGroup group;
		try {
			// The group is looked up by ID across all persons, which is why isOwnGroup must pass
			// before delete. A group the caller does not own is left alone, yet status still reads
			// ok.
			group = (DbPersonPrivateGroup) OrgManagerFactory.getOrgManager()
					.getPrivateGroupById(groupId);
			if (isOwnGroup(group)) {
				group.delete();
				group.commit(null);
			}

		} catch (PersonPrivateGroupNotFoundException e1) {
			e1.printStackTrace();
			setMsg("error", e1.getMessage());
			return SUCCESS;
		} catch (PersonNotFoundException e) {
			e.printStackTrace();
			setMsg("error", e.getMessage());
			return SUCCESS;
		}
		setMsg("status", "ok");
		return SUCCESS;
	}


	@Override
	public String execute() throws Exception {
		return null;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getNewname() {
		return newname;
	}

	public void setNewname(String newname) {
		this.newname = newname;
	}
}
