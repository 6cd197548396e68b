/* Stand-in for the org framework's OrgManager (outside code, not this project's): the org model of one (sub)system. */
package net.symevan.common.org.base;

import net.symevan.common.org.impl.database.DbSubSystemCacheManager;

public interface OrgManager {

	Person getPersonByID(String id) throws PersonNotFoundException;

	Person getPersonByAccount(String account) throws PersonNotFoundException;

	Org getOrgByID(String id) throws OrgNotFoundException;

	/** The orgs without a parent, by index. */
	Org[] getTopOrgs();

	/** The module of that id, or null. */
	Module getModuleByID(String id);

	PersonPrivateGroup getPrivateGroupById(String id) throws PersonPrivateGroupNotFoundException;

	DbSubSystemCacheManager getCacheManager();
}
