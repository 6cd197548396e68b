/*
 * Stand-in for the org framework's message (outside code, not this project's): a row of org_msg.
 * send is the id of the person the message goes to, form the id of the person it comes from.
 * update() writes through the org model's one connection (OrgDb), so the commit of any of its
 * objects commits the message too.
 */
package net.symevan.common.org.impl.database;

import java.sql.Connection;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class DbMsg {

	private String id;
	private String send;
	private String form;
	private String title;
	private String body;
	/** "PRIVATE", "OFFICE", "SYSTEM", ... */
	private String type;
	/** "NORMAL" (unread) or "READED" */
	private String status = "NORMAL";
	/** script the client runs on receipt */
	private String event;
	private String activityInstId;
	private String processInstId;
	private Date sendTime;

	/** A new message of the pool dsName (the org's, "org"), with a fresh id. */
	public DbMsg(String dsName) {
		this.id = UUID.randomUUID().toString();
	}

	DbMsg(Map<String, Object> row) {
		this("org");
		id = OrgDb.str(row, "msgid");
		send = OrgDb.str(row, "sendid");
		form = OrgDb.str(row, "formid");
		title = OrgDb.str(row, "title");
		body = OrgDb.str(row, "body");
		type = OrgDb.str(row, "msgtype");
		status = OrgDb.str(row, "status");
		event = OrgDb.str(row, "event");
		activityInstId = OrgDb.str(row, "activityinstid");
		processInstId = OrgDb.str(row, "processinstid");
		sendTime = OrgDb.date(row, "sendtime");
	}

	/** Writes the message (a new row the first time); its sender and receiver, when loaded, then hold it. */
	public void update() {
		Object[] values = { send, form, title, body, type, status, event, activityInstId, processInstId, sendTime, id };
		if (OrgDb.execute("update org_msg set sendid = ?, formid = ?, title = ?, body = ?, msgtype = ?, status = ?,"
				+ " event = ?, activityinstid = ?, processinstid = ?, sendtime = ? where msgid = ?", values) == 0) {
			OrgDb.execute("insert into org_msg (sendid, formid, title, body, msgtype, status, event, activityinstid,"
					+ " processinstid, sendtime, msgid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
		}
		DbPerson to = DbSubSystemCacheManager.loadedPerson(send);
		if (to != null) {
			to.saved(this);
		}
		DbPerson from = DbSubSystemCacheManager.loadedPerson(form);
		if (from != null) {
			from.saved(this);
		}
	}

	/** Commits what update() wrote (and the given connection, if any). */
	public void commit(Connection conn) {
		OrgDb.commit(conn);
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getActivityInstId() {
		return activityInstId;
	}

	public void setActivityInstId(String activityInstId) {
		this.activityInstId = activityInstId;
	}

	public String getProcessInstId() {
		return processInstId;
	}

	public void setProcessInstId(String processInstId) {
		this.processInstId = processInstId;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
}
