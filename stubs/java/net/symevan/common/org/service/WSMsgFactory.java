/*
 * Stand-in for the org framework's message service (not this project's code): one desktop-program
 * client per person, for the person's IP, and messages stored for a person and pushed to the client.
 */
package net.symevan.common.org.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;

import ws.symevan.net.MsgWebServiceProxy;
import ws.symevan.net.util.MsgUtil;

public class WSMsgFactory {

	/** person id -> the client of that person's desktop program */
	private static final Map<String, MsgWebServiceProxy> serviceClientMap = Collections
			.synchronizedMap(new HashMap<String, MsgWebServiceProxy>());

	public static Map<String, MsgWebServiceProxy> getServiceClientMap() {
		return serviceClientMap;
	}

	/** The client for the person's IP, made on first use and kept until the person's entry is removed. */
	public static MsgWebServiceProxy getClientByPersonId(String personId) throws PersonNotFoundException {
		synchronized (serviceClientMap) {
			MsgWebServiceProxy client = serviceClientMap.get(personId);
			if (client == null) {
				DbPerson person = (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(personId);
				client = new MsgWebServiceProxy(person.getIP());
				serviceClientMap.put(personId, client);
			}
			return client;
		}
	}

	/**
	 * Stores the message for the person (its send field is set to the person's id, which the callers
	 * look the person up by) and pushes it to the person's client when the person is logged in (has
	 * an IP). The third argument, the sender, is null or "" at every call and not used.
	 */
	public static void sendMsgByPersonId(DbMsg msg, String personId, String from) throws Exception {
		msg.setSend(personId);
		msg.update();
		msg.commit(null);
		DbPerson person = (DbPerson) OrgManagerFactory.getOrgManager().getPersonByID(personId);
		if (person.getIP() != null) {
			getClientByPersonId(personId).receiveMsg(new MsgUtil(msg).getServerMsg());
		}
	}

	/** Pushes each message to the person's client. */
	public static void sendAllLoginMsgListByPersonId(List<DbMsg> msgs, String personId) throws Exception {
		MsgWebServiceProxy client = getClientByPersonId(personId);
		for (int i = 0; i < msgs.size(); i++) {
			client.receiveMsg(new MsgUtil(msgs.get(i)).getServerMsg());
		}
	}
}
