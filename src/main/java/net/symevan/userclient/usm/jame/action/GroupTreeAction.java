/*
 * Loads the current person's private groups and everyone in them for the group view. execute calls
 * init and then fills each list only if a setter has not already supplied one, so values bound
 * from the request take precedence over the lookup.
 */
package net.symevan.userclient.usm.jame.action;

import java.util.List;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.impl.database.PersonProxy;

public class GroupTreeAction extends JameBaseAction {
	private static final Log logger = LogFactory.getLog("bpm", GroupTreeAction.class);
	private List<PersonPrivateGroup> groupList;
	private List<PersonProxy> personList;

	public List<PersonProxy> getPersonList() {
		return personList;
	}

	public void setPersonList(List<PersonProxy> personList) {
		this.personList = personList;
	}

	public String execute() throws Exception {
		init();
		if (groupList == null) {
			groupList = person.getPrivateGroupList();
		}
		if (personList == null) {
			personList = person.getAllPrivateGroupPerson();
		}
		return SUCCESS;
	}

	public List<PersonPrivateGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<PersonPrivateGroup> groupList) {
		this.groupList = groupList;
	}

}
