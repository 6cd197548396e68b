/*
 * Base for the chat actions. init resolves personId and loads the DbPerson that subclasses use
 * through the public person field. msgObj collects key/value replies that getMsg serialises to
 * JSON. Subclasses must call init before they touch person.
 */
package net.symevan.userclient.usm.jame.action;

import java.util.List;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionContext;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.impl.database.DbPerson;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

public abstract class JameBaseAction implements Action {
	public DbPerson person;
	private String personId;
	private static final Log logger = LogFactory
			.getLog("bpm", JameBaseAction.class);
	protected JSONObject msgObj = new JSONObject();

	public String getMsg() {
		return msgObj.toString();
	}

	protected void setMsg(String key, String value) {
		msgObj.put(key, value);
	}

	/** Whether the group is one of the person's own private groups. */
	protected boolean isOwnGroup(PersonPrivateGroup group) {
		List<PersonPrivateGroup> groupList = person.getPrivateGroupList();
		for (int k = 0; k < groupList.size(); k++) {
			// Groups are matched by id rather than by object identity, so a group loaded
			// separately through the org manager still counts. A null group throws
			// NullPointerException.
			if (groupList.get(k).getID().equals(group.getID())) {
				return true;
			}
		}
		return false;
	}

	public void init() {

		// A personId already set through the setter wins. Otherwise it is read from the value
		// stack, and then from the raw request parameter if the stack has none or an empty one.
		if (personId == null) {
			personId = (String) ActionContext.getContext().getValueStack().findValue("personId");
			if (personId == null || personId.equals(""))
				personId = ServletActionContext.getRequest().getParameter("personId");
		}
		try {
			// For an unknown id the exception is only printed and person keeps its previous value,
			// which is null on a fresh action, so later calls on person throw
			// NullPointerException.
			person = (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(personId);
		} catch (PersonNotFoundException e) {

			e.printStackTrace();
		}
	}

	public DbPerson getPerson() {
		return person;
	}

	public void setPerson(DbPerson person) {
		this.person = person;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
}
