/* Stand-in for the org framework's reference to a person by id (outside code, not this project's), e.g. a member of a private group. */
package net.symevan.common.org.impl.database;

public class PersonProxy {

	private final String personId;

	PersonProxy(String personId) {
		this.personId = personId;
	}

	/** The person of the org, or null when the id names none. */
	public DbPerson getPerson() {
		return (DbPerson) DbSubSystemCacheManager.getInstance("org").getPersonCache().get(personId);
	}
}
