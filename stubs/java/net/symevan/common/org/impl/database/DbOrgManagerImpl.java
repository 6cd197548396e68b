/* Stand-in for the org framework's OrgManager of the database model (outside code, not this project's): the org of one DbSubSystemCacheManager. */
package net.symevan.common.org.impl.database;

import java.util.List;
import java.util.Map;

import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgNotFoundException;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.base.PersonPrivateGroupNotFoundException;

public class DbOrgManagerImpl implements OrgManager {

	private final DbSubSystemCacheManager cacheManager;

	public DbOrgManagerImpl(DbSubSystemCacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public Person getPersonByID(String id) throws PersonNotFoundException {
		Person p = id == null ? null : (Person) cacheManager.getPersonCache().get(id);
		if (p == null) {
			throw new PersonNotFoundException("no person " + id);
		}
		return p;
	}

	public Person getPersonByAccount(String account) throws PersonNotFoundException {
		Person p = cacheManager.getPersonByAccount(account);
		if (p == null) {
			throw new PersonNotFoundException("no person with account " + account);
		}
		return p;
	}

	public Org getOrgByID(String id) throws OrgNotFoundException {
		Org org = cacheManager.getOrg(id);
		if (org == null) {
			throw new OrgNotFoundException("no org " + id);
		}
		return org;
	}

	public Org[] getTopOrgs() {
		return cacheManager.getTopOrgs();
	}

	/** The apps without a parent (of this subsystem), by index. */
	public List<App> getTopApps() {
		return cacheManager.getTopApps();
	}

	public Module getModuleByID(String id) {
		return id == null ? null : (Module) cacheManager.getModuleCache().get(id);
	}

	/** The private group of that id, of whichever person owns it. */
	public PersonPrivateGroup getPrivateGroupById(String id) throws PersonPrivateGroupNotFoundException {
		List<Map<String, Object>> rows = OrgDb.query("select personid from org_privategroup where groupid = ?", id);
		DbPerson owner = rows.isEmpty() ? null : (DbPerson) cacheManager.getPersonCache().get(OrgDb.str(rows.get(0), "personid"));
		DbPersonPrivateGroup group = owner == null ? null : owner.findPrivateGroup(id);
		if (group == null) {
			throw new PersonPrivateGroupNotFoundException("no private group " + id);
		}
		return group;
	}

	public DbSubSystemCacheManager getCacheManager() {
		return cacheManager;
	}
}
