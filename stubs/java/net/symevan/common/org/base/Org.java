/* Stand-in for the org framework's Org (outside code, not this project's). */
package net.symevan.common.org.base;

import java.util.List;

public interface Org {

	String getID();

	String getName();

	/** The parent org, null at the top. */
	Org getParent();

	/** Depth in the tree, 1 at the top. */
	Integer getTier();

	/** Sort order (ro_org.serialindex). */
	Integer getIndex();

	Org[] getChildren();

	/** The children (a copy). */
	List<Org> getChildrenList();

	/** The persons directly in this org (a copy). */
	List<Person> getPersonList();

	String[] getPersonIds();

	/** The persons of this org and of every org below it. */
	List<Person> getPersonListRecursively();
}
