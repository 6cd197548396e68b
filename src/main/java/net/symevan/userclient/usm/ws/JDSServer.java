/*
 * Applies login, logout, password and commit changes to a person object fetched from the org
 * manager by id. Only commit calls the person's own commit; the other methods change the loaded
 * object in place. The method names, argument order and the "RUN" reply from check line up with
 * the calls LoginControl, LogoutControl and CheckServerControl make by name.
 */
package net.symevan.userclient.usm.ws;

import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.service.WSMsgFactory;

public class JDSServer {
	/**
	 * Marks the person available and records client type and IP; an unknown id throws
	 * PersonNotFoundException before any field changes.
	 */
	public void login(String personId, String IP, String clientType) throws PersonNotFoundException {
		OrgManager orgManager = OrgManagerFactory.getOrgManager();
		DbPerson dbPerson = (DbPerson) orgManager.getPersonByID(personId);
		dbPerson.setStatus("available");
		dbPerson.setClientType(clientType);
		dbPerson.setIP(IP);

	}

	public void logout(String personId, String clientType) throws PersonNotFoundException, PersonMsgNotFoundException {
		OrgManager orgManager = OrgManagerFactory.getOrgManager();
		DbPerson dbPerson = (DbPerson) orgManager.getPersonByID(personId);
		dbPerson.setIP(null);
		dbPerson.setStatus("unavailable");
		dbPerson.setClientType(clientType);
		// Besides clearing status and IP, removes the person's cached message client and WSUtil's
		// record for them, so messages are not sent to the old connection.
		WSMsgFactory.getServiceClientMap().remove(dbPerson.getID());
		WSUtil.clearUser(dbPerson.getID());

	}

	public void updatePassword(String personId, String password)
			throws PersonNotFoundException, PersonMsgNotFoundException {
		OrgManager orgManager = OrgManagerFactory.getOrgManager();
		DbPerson dbPerson = (DbPerson) orgManager.getPersonByID(personId);
		dbPerson.setPassword(password);
	}

	/**
	 * Unlike logout, this leaves the client type and cached clients alone and persists the cleared
	 * IP and unavailable status through commit.
	 */
	public void commit(String personId) throws PersonNotFoundException, PersonMsgNotFoundException {
		OrgManager orgManager = OrgManagerFactory.getOrgManager();
		DbPerson dbPerson = (DbPerson) orgManager.getPersonByID(personId);
		dbPerson.setIP(null);
		dbPerson.setStatus("unavailable");
		dbPerson.commit();
	}

	public String check() throws PersonNotFoundException,
			PersonMsgNotFoundException {
		// CheckServerControl treats exactly this string as a healthy reply.
		return "RUN";
	}

}
