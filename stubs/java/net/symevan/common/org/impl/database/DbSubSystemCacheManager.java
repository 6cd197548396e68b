/*
 * Stand-in for the org framework's cache of the org database (outside code, not this project's).
 * getInstance("org") loads the whole org: orgs (ro_org), persons (ro_person, ro_personaccount,
 * ro_orgperson, ro_grpuser), apps (ro_application) and modules (ro_module, ro_appcatalogmodule).
 * getInstance(subsystemid) shares its orgs, persons and apps, and holds only the modules that
 * ro_sysmodule lists for that subsystem.
 */
package net.symevan.common.org.impl.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.symevan.common.cache.Cache;
import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Org;

public class DbSubSystemCacheManager {

	private static final Map<String, DbSubSystemCacheManager> instances = new HashMap<String, DbSubSystemCacheManager>();

	private final String name;
	/** org id -> DbOrg */
	private Cache orgCache;
	/** person id -> DbPerson */
	private Cache personCache;
	/** app id -> DbApp */
	private Cache appCache;
	/** module id -> DbModule */
	private Cache moduleCache = new Cache();
	/** account -> DbPerson */
	private Map<String, DbPerson> accounts;

	public static synchronized DbSubSystemCacheManager getInstance(String name) {
		DbSubSystemCacheManager cm = instances.get(name);
		if (cm == null) {
			cm = new DbSubSystemCacheManager(name);
			instances.put(name, cm);
		}
		return cm;
	}

	/** Drops every loaded instance (and the org connection), so the next getInstance reads the database again. */
	public static synchronized void reload() {
		instances.clear();
		OrgDb.close();
	}

	/** The person of the whole org's loaded cache, or null when not loaded or absent. */
	static synchronized DbPerson loadedPerson(String id) {
		DbSubSystemCacheManager cm = instances.get("org");
		return cm == null || id == null ? null : (DbPerson) cm.personCache.get(id);
	}

	private DbSubSystemCacheManager(String name) {
		this.name = name;
		if ("org".equals(name)) {
			loadOrgs();
			loadPersons();
			loadApps();
			loadModules();
		} else {
			DbSubSystemCacheManager org = getInstance("org");
			orgCache = org.orgCache;
			personCache = org.personCache;
			appCache = org.appCache;
			accounts = org.accounts;
			List<Map<String, Object>> rows = OrgDb.query("select moduleid from ro_sysmodule where systemid = ?", name);
			List<String> ids = new ArrayList<String>();
			for (Map<String, Object> row : rows) {
				ids.add(OrgDb.str(row, "moduleid"));
			}
			for (Iterator it = org.moduleCache.keySet().iterator(); it.hasNext();) {
				Object id = it.next();
				if (ids.contains(id)) {
					moduleCache.put(id, org.moduleCache.get(id));
				}
			}
		}
	}

	public Cache getModuleCache() {
		return moduleCache;
	}

	public Cache getPersonCache() {
		return personCache;
	}

	DbOrg getOrg(String id) {
		return id == null ? null : (DbOrg) orgCache.get(id);
	}

	DbPerson getPersonByAccount(String account) {
		return accounts.get(account);
	}

	/** The orgs without a parent, by index. */
	Org[] getTopOrgs() {
		List<Org> tops = new ArrayList<Org>();
		for (Iterator it = orgCache.keySet().iterator(); it.hasNext();) {
			DbOrg org = (DbOrg) orgCache.get(it.next());
			if (org.parent == null) {
				tops.add(org);
			}
		}
		return tops.toArray(new Org[tops.size()]);
	}

	/** The apps without a parent, by index; of this subsystem only unless this is the whole org. */
	List<App> getTopApps() {
		List<App> tops = new ArrayList<App>();
		for (Iterator it = appCache.keySet().iterator(); it.hasNext();) {
			DbApp app = (DbApp) appCache.get(it.next());
			if (app.parent == null && ("org".equals(name) || name.equals(app.systemId))) {
				tops.add(app);
			}
		}
		return tops;
	}

	private void loadOrgs() {
		orgCache = new Cache();
		List<DbOrg> orgs = new ArrayList<DbOrg>();
		Map<DbOrg, String> parentIds = new HashMap<DbOrg, String>();
		for (Map<String, Object> row : OrgDb.query("select orgid, cnname, parentorgid, serialindex from ro_org")) {
			DbOrg org = new DbOrg(OrgDb.str(row, "orgid"), OrgDb.str(row, "cnname"), OrgDb.index(OrgDb.str(row, "serialindex")));
			orgs.add(org);
			parentIds.put(org, OrgDb.str(row, "parentorgid"));
		}
		Collections.sort(orgs, new Comparator<DbOrg>() {
			public int compare(DbOrg o1, DbOrg o2) {
				return o1.getIndex().compareTo(o2.getIndex());
			}
		});
		for (DbOrg org : orgs) {
			orgCache.put(org.getID(), org);
		}
		for (DbOrg org : orgs) {
			org.parent = getOrg(parentIds.get(org));
			if (org.parent != null) {
				org.parent.children.add(org);
			}
		}
		for (DbOrg org : orgs) {
			int tier = 1;
			for (DbOrg p = org.parent; p != null; p = p.parent) {
				tier++;
			}
			org.tier = tier;
		}
	}

	private void loadPersons() {
		personCache = new Cache();
		accounts = new HashMap<String, DbPerson>();
		List<DbPerson> persons = new ArrayList<DbPerson>();
		for (Map<String, Object> row : OrgDb.query("select personid, cnname, indextype from ro_person")) {
			persons.add(new DbPerson(OrgDb.str(row, "personid"), OrgDb.str(row, "cnname"), OrgDb.index(OrgDb.str(row, "indextype"))));
		}
		Collections.sort(persons, new Comparator<DbPerson>() {
			public int compare(DbPerson p1, DbPerson p2) {
				return p1.getIndex().compareTo(p2.getIndex());
			}
		});
		for (DbPerson p : persons) {
			personCache.put(p.getID(), p);
		}
		for (Map<String, Object> row : OrgDb.query("select personid, userid, password from ro_personaccount")) {
			DbPerson p = (DbPerson) personCache.get(OrgDb.str(row, "personid"));
			if (p != null) {
				p.account = OrgDb.str(row, "userid");
				p.password = OrgDb.str(row, "password");
				accounts.put(p.account, p);
			}
		}
		for (Map<String, Object> row : OrgDb.query("select orgid, personid from ro_orgperson")) {
			DbPerson p = (DbPerson) personCache.get(OrgDb.str(row, "personid"));
			DbOrg org = getOrg(OrgDb.str(row, "orgid"));
			if (p != null && org != null && !p.orgs.contains(org)) {
				p.orgs.add(org);
				org.persons.add(p);
			}
		}
		for (Map<String, Object> row : OrgDb.query("select g.personid, u.cnname from ro_grpuser g, ro_usergroup u where g.usergroupid = u.usergroupid")) {
			DbPerson p = (DbPerson) personCache.get(OrgDb.str(row, "personid"));
			if (p != null) {
				p.roles.add(OrgDb.str(row, "cnname"));
			}
		}
	}

	private void loadApps() {
		appCache = new Cache();
		List<DbApp> apps = new ArrayList<DbApp>();
		for (Map<String, Object> row : OrgDb.query("select appcatalogid, parentappcatalogid, systemid, cnname, serialindex from ro_application")) {
			apps.add(new DbApp(OrgDb.str(row, "appcatalogid"), OrgDb.str(row, "cnname"), OrgDb.str(row, "systemid"),
					OrgDb.str(row, "parentappcatalogid"), OrgDb.index(OrgDb.str(row, "serialindex"))));
		}
		Collections.sort(apps, new Comparator<DbApp>() {
			public int compare(DbApp a1, DbApp a2) {
				return a1.getIndex().compareTo(a2.getIndex());
			}
		});
		for (DbApp app : apps) {
			appCache.put(app.getID(), app);
		}
		// the importers write the root app as its own parent: that is no parent
		for (DbApp app : apps) {
			app.parent = app.parentId == null || app.parentId.equals(app.getID()) ? null : (DbApp) appCache.get(app.parentId);
		}
	}

	private void loadModules() {
		for (Map<String, Object> row : OrgDb.query("select moduleid, cnname, enname, url, icon, ifsso, ssoid from ro_module order by serialindex")) {
			DbModule module = new DbModule(OrgDb.str(row, "moduleid"), OrgDb.str(row, "cnname"), OrgDb.str(row, "enname"),
					OrgDb.str(row, "url"), OrgDb.str(row, "icon"), OrgDb.num(row, "ifsso"), OrgDb.str(row, "ssoid"));
			moduleCache.put(module.getID(), module);
		}
		for (Map<String, Object> row : OrgDb.query("select appcatalogid, moduleid from ro_appcatalogmodule order by serialindex")) {
			DbModule module = (DbModule) moduleCache.get(OrgDb.str(row, "moduleid"));
			App app = (App) appCache.get(OrgDb.str(row, "appcatalogid"));
			if (module != null && app != null && !module.apps.contains(app)) {
				module.apps.add(app);
			}
		}
	}
}
