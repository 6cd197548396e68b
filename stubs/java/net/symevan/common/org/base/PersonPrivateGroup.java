/* Stand-in for the org framework's PersonPrivateGroup, a person's own group of persons (outside code, not this project's). */
package net.symevan.common.org.base;

import java.util.List;

public interface PersonPrivateGroup {

	String getID();

	String getName();

	/** "PRIVATE" or "OFFICE". */
	String getType();

	/** The members, as persons. */
	List<Person> getPersonList();

	/** The members' ids (the group's own list: a change is kept on the next update()). */
	List<String> getPersonIdList();
}
