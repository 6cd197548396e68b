/*
 * Sends messages from the current person in three ways. A comment goes to the starter of a
 * workflow process, a private message goes to a comma-separated list of people, or a private
 * message goes to every member of one of the person's private groups. Each send fetches the
 * message group between sender and recipient, creates the message through it, fills body, time,
 * type and title, then calls update() and commit(null). The msgGroup field is overwritten by every
 * send, so after a multi-recipient send it holds the last recipient's group.
 */
package net.symevan.userclient.usm.jame.action;

import com.opensymphony.xwork2.ActionContext;

import java.util.Date;
import java.util.List;

import net.symevan.bpm.client.ActivityInst;
import net.symevan.bpm.client.BPMSessionFactory;
import net.symevan.bpm.engine.WorkflowClientService;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPersonMsgGroup;

/**
 * Title:系统消息的发送
 * @type UpdataMsgAction
 */
public class UpdataMsgAction extends JameBaseAction {
	private String activityInstId;
	private String body;
	private String to;
	
	public UpdataMsgAction() {
		super();
	}

	private DbPersonMsgGroup msgGroup;

	private static final Log logger = LogFactory.getLog("bpm",	UpdataMsgAction.class);
	/**
	 * 向流程发起人发送审批意见消息
	 * @return String
	 * @throws PersonNotFoundException
	 * @throws PersonMsgNotFoundException
	 * @throws Exception
	 */
	public String addCommentsMsg() 
		throws PersonNotFoundException, PersonMsgNotFoundException, Exception {
		// The recipient is not the to field. It is the person stored in the process instance's
		// PROCESS_INSTANCE_STARTER right attribute, so the comment always goes to whoever started
		// the process that owns activityInstId.
		init();
		//获取当前HTTP请求上下文
		ActionContext.getContext();
		// 生成会话工厂
		BPMSessionFactory sessionFactory = new BPMSessionFactory();

		// 获取客户端
		WorkflowClientService client = sessionFactory.getClientService();
		//获取传入的环节实例对象
		ActivityInst activityinst =client.getActivityInst(activityInstId);
		// This local shadows the to field. The attribute must hold a Person, or the cast throws
		// ClassCastException.
		String to = 
			((Person)activityinst.getProcessInst().getRightAttribute("PROCESS_INSTANCE_STARTER")).getID();
		//获取与接收人之间的消息组对象
		msgGroup = person.getPersonMsgGroupById(to);
		//根据接收人 ID 创建一个新消息.
		DbMsg msg = msgGroup.createSendMsg(to);
		msg.setBody(body);
		// The activity and process instance IDs are stored so the OFFICE message stays linked to
		// its workflow step. The title comes from the process attribute "fileTile".
		msg.setActivityInstId(activityInstId);
		msg.setProcessInstId(activityinst.getProcessInstId());
		msg.setSendTime(new Date(System.currentTimeMillis()));
		msg.setType("OFFICE");
		msg.setTitle(activityinst.getProcessInst().getAttribute("fileTile"));
		msgGroup.update();
		msgGroup.commit(null);
		return SUCCESS;
	}


	public String addMsg() throws PersonNotFoundException,
			PersonMsgNotFoundException {
		init();
		// The IDs are not trimmed, so "a, b" sends to "a" and " b". An exception for one recipient
		// ends the loop after earlier recipients' messages were already committed.
		String[] personIdArr = to.split(",");

		for (int k = 0; k < personIdArr.length; k++) {
			sendMsgByPersonId(personIdArr[k]);
		}
		return SUCCESS;
	}

	/**
	 * Sends one PRIVATE message titled with the sender's name. Each call commits on its own, so a
	 * list of recipients is not handled as all-or-nothing.
	 */
	public void sendMsgByPersonId(String toPersonId)
			throws PersonMsgNotFoundException, PersonNotFoundException {
		msgGroup = person.getPersonMsgGroupById(toPersonId);
		DbMsg msg = msgGroup.createSendMsg(toPersonId);
		msg.setBody(body);
		msg.setSendTime(new Date(System.currentTimeMillis()));
		msg.setType("PRIVATE");
		msg.setTitle(person.getName());
		msgGroup.update();
		msgGroup.commit(null);
	}

	/**
	 * Here to holds a private group ID, not person IDs. Only the caller's own groups are searched,
	 * so an unknown or foreign ID sends nothing. The result is always SUCCESS.
	 */
	public String addGroupMsg() {
		init();
		List<PersonPrivateGroup> groupList = person.getPrivateGroupList();
		for (int k = 0; k < groupList.size(); k++) {
			PersonPrivateGroup privateGroup = groupList.get(k);
			if (privateGroup.getID().equals(to)) {
				List<String> personIds = privateGroup.getPersonIdList();
				for (int i = 0; i < personIds.size(); i++) {
					try {
						sendMsgByPersonId(personIds.get(i));
					} catch (PersonMsgNotFoundException e) {
						e.printStackTrace();
					} catch (PersonNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return SUCCESS;
	}

	@Override
	public String execute() throws Exception {
		return null;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public DbPersonMsgGroup getMsgGroup() {
		return msgGroup;
	}

	public void setMsgGroup(DbPersonMsgGroup msgGroup) {
		this.msgGroup = msgGroup;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getActivityInstId() {
		return activityInstId;
	}

	public void setActivityInstId(String activityInstId) {
		this.activityInstId = activityInstId;
	}
}
