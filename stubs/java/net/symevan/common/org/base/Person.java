/* Stand-in for the org framework's Person (outside code, not this project's). */
package net.symevan.common.org.base;

import java.util.List;

public interface Person {

	String getID();

	String getName();

	/** The login account (ro_personaccount.userid). */
	String getAccount();

	/** The orgs the person belongs to (a copy). */
	List<Org> getOrgList();

	/** Presence: "available", "unavailable" or a mode the client set. */
	String getStatus();

	/** Sort order (ro_person.indextype). */
	Integer getIndex();
}
