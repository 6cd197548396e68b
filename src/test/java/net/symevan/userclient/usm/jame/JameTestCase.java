/*
 * Gives the Jame tests shortcuts over ActionTestCase. call runs an action expecting "success",
 * person reads a cached person by id, and lastFrom takes the last message of one person from
 * another.
 */
package net.symevan.userclient.usm.jame;

import java.util.List;

import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.usm.ActionTestCase;

/**
 * Runs the Jame panel's actions as a person of the sample data.
 */
public abstract class JameTestCase extends ActionTestCase {

	/** Runs the action and expects "success". */
	protected <T> T call(String action, String... params) throws Exception {
		return run(action, "success", params);
	}

	protected static DbPerson person(String id) throws Exception {
		return (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(id);
	}

	/** The last unread message the person got from the other. */
	protected static DbMsg lastFrom(String personId, String fromId) throws Exception {
		List<DbMsg> msgs = person(personId).getAllFormPersonMsg(fromId);
		// An empty list throws IndexOutOfBoundsException, so a test that expected a message fails
		// right here.
		return msgs.get(msgs.size() - 1);
	}
}
