/*
 * Gives actions the person of the current session by reading the id stored under "personId" and
 * looking it up through the org manager; nothing is cached, so every call does the lookup again.
 */
package net.symevan.userclient.common;

import java.util.Map;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;

/**
 * Base of the actions that work for the person logged in to this session.
 */
public class BPMActionBase extends ActionSupport {

	/**
	 * The person whose id the session holds under "personId" (set at login), or null when the
	 * session holds none.
	 */
	public Person getCurrPerson() throws PersonNotFoundException {
		ActionContext context = ActionContext.getContext();
		// Outside an action call the context or its session may be missing, and either case gives
		// null rather than an exception.
		Map<String, Object> session = context == null ? null : context.getSession();
		Object personId = session == null ? null : session.get("personId");
		if (personId == null) {
			return null;
		}
		return OrgManagerFactory.getOrgManager().getPersonByID(personId.toString());
	}
}
