/*
 * Manages the members of the current person's private groups and sets the person's status and
 * personal message. addPerson adds each listed person to a group the caller owns, adds the caller
 * back into one of that person's groups, and notifies them with a SYSTEM message. removePerson
 * drops the listed IDs from the group. Groups are looked up by groupId through OrgManagerFactory,
 * so both membership methods check isOwnGroup before changing anything. personIds is a
 * comma-separated list of IDs.
 */
package net.symevan.userclient.usm.jame.action;

import java.util.List;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.base.PersonPrivateGroupNotFoundException;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbPersonMsgGroup;
import net.symevan.common.org.impl.database.DbPersonPrivateGroup;

/**
 * Title:修改用户信息的
 * @type UpdataPersonAction
 */
public class UpdataPersonAction extends JameBaseAction {
    
	private String personIds;
	private String groupId;
	private String message;
	private String mode;
	
	private DbPersonPrivateGroup group;
	
	public UpdataPersonAction() {
		super();
	}

	private static final Log logger = LogFactory.getLog("bpm",	UpdataPersonAction.class);

	/**
	 * Reports ok without doing anything when groupId is null or the group belongs to someone else.
	 */
	public String addPerson() throws PersonNotFoundException {
		init();
		DbPersonPrivateGroup group;
		if (groupId != null) {
			try {
				group = (DbPersonPrivateGroup) OrgManagerFactory
						.getOrgManager().getPrivateGroupById(groupId);
				if (!isOwnGroup(group)) {
					setMsg("status", "ok");
					return SUCCESS;
				}
				String[] personIdArr = personIds.split(",");
				for (int k = 0; k < personIdArr.length; k++) {
					DbPerson toPerson = (DbPerson) OrgManagerFactory
							.getOrgManager().getPersonByID(personIdArr[k]);
					group.addPerson(personIdArr[k]);
					List<String> toList =toPerson.getAllPrivateGroupPersonId();
					// If the group is named 委托授权组, the caller goes into the other person's 被委托组.
					// Otherwise the caller goes into that person's default group, but only if the
					// caller is in none of their private groups. For example, when A adds B to A's
					// group "friends", B's default group gets A unless A is already in one of B's
					// groups.
					if(group.getName().equals("委托授权组")){
						logger.info("增加委托人:"+toPerson.getName());
						DbPersonPrivateGroup toGroup = (DbPersonPrivateGroup)toPerson.getPersonPrivateGroupByName("被委托组");
						toGroup.addPerson(getPersonId());
						// The other person's group is committed at once, while the caller's group
						// is committed only after the loop. An exception midway therefore leaves
						// earlier counterpart groups committed and the caller's group not
						// committed.
						toGroup.update();
						toGroup.commit(null);
					}else if(!toList.contains(getPersonId())){
						DbPersonPrivateGroup toPersonGroup = toPerson.getDefaultGroup();
						toPersonGroup.addPerson(getPersonId());
						toPersonGroup.update();
						toPersonGroup.commit(null);
					}
					DbPersonMsgGroup pmg =this.getPerson().getPersonMsgGroupById(toPerson.getID());
					DbMsg msg = pmg.createSendMsg(toPerson.getID());
					msg.setTitle("系统消息");
					msg.setBody("用户["+this.getPerson().getName()+"]将您加为好友");
					msg.setType("SYSTEM");
					pmg.update();

				}
				group.update();
				group.commit(null);
				// Kept so getGroup() exposes the updated group after the action.
				this.group=group;
			} catch (PersonPrivateGroupNotFoundException e) {
				e.printStackTrace();
				setMsg("error", e.getMessage());
				return SUCCESS;
			} catch (PersonNotFoundException e) {
				e.printStackTrace();
				setMsg("error", e.getMessage());
				return SUCCESS;
			} catch (PersonMsgNotFoundException e) {
				e.printStackTrace();
				setMsg("error", e.getMessage());
				return SUCCESS;
			}
		}
		setMsg("status", "ok");
		return SUCCESS;
	}

	/**
	 * Unlike addPerson, a foreign group returns without any status. Nothing is removed from the
	 * other persons' groups.
	 */
	public String removePerson() {
		init();
		DbPersonPrivateGroup group;
		if (groupId != null) {
			try {
				group = (DbPersonPrivateGroup) OrgManagerFactory
						.getOrgManager().getPrivateGroupById(groupId);
				if (!isOwnGroup(group)) {
					return SUCCESS;
				}
				
				String[] personIdArr = personIds.split(",");
				for (int k = 0; k < personIdArr.length; k++) {
					// Removal edits the list returned by getPersonIdList() in place, so it only
					// takes effect if that is the group's live member list. IDs not in the list
					// are ignored by List.remove.
					group.getPersonIdList().remove(personIdArr[k]);
				}
				group.update();
				group.commit(null);
				setMsg("status", "ok");

				return SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				setMsg("error", e.getMessage());
			}
		}
		return SUCCESS;
	}

	/**
	 * Returns NONE, so no result view follows. The new status and message are only set on the
	 * person object here, with no update or commit.
	 */
	public String updateStatus(){
		init();
		person.setStatus(mode);
		person.setPersonMessage(message);
		return NONE;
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

	public String getPersonIds() {
		return personIds;
	}

	public void setPersonIds(String personIds) {
		this.personIds = personIds;
	}

	public DbPersonPrivateGroup getGroup() {
		return group;
	}

	public void setGroup(DbPersonPrivateGroup group) {
		this.group = group;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
