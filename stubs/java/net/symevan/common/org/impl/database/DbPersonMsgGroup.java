/* Stand-in for the org framework's conversation of a person with another person (outside code, not this project's). */
package net.symevan.common.org.impl.database;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbPersonMsgGroup {

	private final DbPerson person;
	private final String otherPersonId;
	/** messages created here and not yet committed */
	private final List<DbMsg> pending = new ArrayList<DbMsg>();

	DbPersonMsgGroup(DbPerson person, String otherPersonId) {
		this.person = person;
		this.otherPersonId = otherPersonId;
	}

	/** A new unread message from the person to toPersonId, sent now; written by update(). */
	public synchronized DbMsg createSendMsg(String toPersonId) {
		DbMsg msg = new DbMsg("org");
		msg.setForm(person.getID());
		msg.setSend(toPersonId);
		msg.setSendTime(new Date());
		pending.add(msg);
		return msg;
	}

	/** The messages between the two persons, both ways. */
	public List<DbMsg> getHisMsgList() {
		return person.getMsgsWith(otherPersonId);
	}

	/** Writes the messages created here. */
	public synchronized void update() {
		for (DbMsg msg : pending) {
			msg.update();
		}
	}

	/** Commits the messages written by update() (and the given connection, if any). */
	public synchronized void commit(Connection conn) {
		for (DbMsg msg : pending) {
			msg.commit(null);
		}
		pending.clear();
		OrgDb.commit(conn);
	}
}
