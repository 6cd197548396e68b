/*
 * Stand-in for the org framework's person of the database model (outside code, not this
 * project's): a row of ro_person with its account (ro_personaccount), orgs and user groups.
 * The person's own data (desktop and module properties, personal modules, private groups,
 * messages, SSO accounts) is read from the stand-in tables on first use and kept here; presence
 * (IP, status, client type, person message) lives in memory only.
 */
package net.symevan.common.org.impl.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.symevan.common.cache.Cache;
import net.symevan.common.org.base.DeskTopPropertyNotFoundException;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.ModulePropertyNotFoundException;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonMsgNotFoundException;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroup;

public class DbPerson implements Person {

	/** The name of the group a person's new friends go to. */
	static final String DEFAULT_GROUP_NAME = "我的好友";

	private final String id;
	private final String name;
	private final Integer index;
	String account;
	String password;
	final List<Org> orgs = new ArrayList<Org>();
	/** names of the person's user groups (ro_grpuser) */
	final List<String> roles = new ArrayList<String>();

	private String ip;
	private String status = "unavailable";
	/** "clienttypeinnernet" (the desktop program inside the network, as logout leaves it) or "clienttypeoutnet" */
	private String clientType = "clienttypeinnernet";
	private String personMessage;

	private DbDeskTopProperty deskTopProperty;
	private List<DbModuleProperty> moduleProperties;
	private List<DbPersonModuleProperty> personModules;
	private List<DbPersonPrivateGroup> privateGroups;
	private List<DbMsg> msgs;
	private final Map<String, DbPersonMsgGroup> msgGroups = new HashMap<String, DbPersonMsgGroup>();
	private List<DbSSOPerson> ssoPersons;

	DbPerson(String id, String name, Integer index) {
		this.id = id;
		this.name = name;
		this.index = index;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAccount() {
		return account;
	}

	public Integer getIndex() {
		return index;
	}

	public List<Org> getOrgList() {
		return new ArrayList<Org>(orgs);
	}

	public Org[] getOrgs() {
		return orgs.toArray(new Org[orgs.size()]);
	}

	/** The names of the person's user groups. */
	public List<String> getRoleList() {
		return new ArrayList<String>(roles);
	}

	public String getPassword() {
		return password;
	}

	/** Kept in memory; commit() writes it to ro_personaccount. */
	public void setPassword(String password) {
		this.password = password;
	}

	/** Writes the person's password to ro_personaccount and commits. */
	public void commit() {
		OrgDb.execute("update ro_personaccount set password = ? where personid = ?", password, id);
		OrgDb.commit(null);
	}

	public String getIP() {
		return ip;
	}

	public void setIP(String ip) {
		this.ip = ip;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getPersonMessage() {
		return personMessage;
	}

	public void setPersonMessage(String personMessage) {
		this.personMessage = personMessage;
	}

	/**
	 * The modules granted to the person (ro_personright), to one of the person's orgs or an org
	 * above it (ro_orgright), or to one of the person's user groups (ro_usergroupright through
	 * ro_grpuser), each once, in the order of the module cache.
	 */
	public List<Module> getAllRightModule() {
		Set<String> orgIds = new HashSet<String>();
		for (Org org : orgs) {
			for (Org o = org; o != null; o = o.getParent()) {
				orgIds.add(o.getID());
			}
		}
		Set<String> moduleIds = new HashSet<String>();
		for (Map<String, Object> row : OrgDb.query("select moduleid from ro_personright where personid = ?"
				+ " union select r.moduleid from ro_usergroupright r, ro_grpuser g where r.usergroupid = g.usergroupid and g.personid = ?", id, id)) {
			moduleIds.add(OrgDb.str(row, "moduleid"));
		}
		for (Map<String, Object> row : OrgDb.query("select orgid, moduleid from ro_orgright")) {
			if (orgIds.contains(OrgDb.str(row, "orgid"))) {
				moduleIds.add(OrgDb.str(row, "moduleid"));
			}
		}
		List<Module> modules = new ArrayList<Module>();
		Cache moduleCache = DbSubSystemCacheManager.getInstance("org").getModuleCache();
		for (Iterator it = moduleCache.keySet().iterator(); it.hasNext();) {
			Object moduleId = it.next();
			if (moduleIds.contains(moduleId)) {
				modules.add((Module) moduleCache.get(moduleId));
			}
		}
		return modules;
	}

	// ---- desktop property

	/** The person's desktop settings; a new, unsaved one (all unset, so the desktop's defaults apply) when the person has none yet. */
	public synchronized DbDeskTopProperty getDbDeskTopProperty() throws DeskTopPropertyNotFoundException {
		if (deskTopProperty == null) {
			List<Map<String, Object>> rows = OrgDb.query("select * from org_desktopproperty where personid = ?", id);
			deskTopProperty = rows.isEmpty() ? new DbDeskTopProperty(id) : new DbDeskTopProperty(rows.get(0));
		}
		return deskTopProperty;
	}

	// ---- module properties (window position and size per module)

	/**
	 * The person's window settings of the module; a new, unsaved one when the person has none yet.
	 * ModulePropertyNotFoundException when the id names no module.
	 */
	public synchronized DbModuleProperty getModulePropertyByModuleId(String moduleId) throws ModulePropertyNotFoundException {
		if (moduleProperties == null) {
			moduleProperties = new ArrayList<DbModuleProperty>();
			for (Map<String, Object> row : OrgDb.query("select * from org_moduleproperty where personid = ?", id)) {
				moduleProperties.add(new DbModuleProperty(this, row));
			}
		}
		for (DbModuleProperty p : moduleProperties) {
			if (p.getModuleId() != null && p.getModuleId().equals(moduleId)) {
				return p;
			}
		}
		if (!DbSubSystemCacheManager.getInstance("org").getModuleCache().containsKey(moduleId)) {
			throw new ModulePropertyNotFoundException("no module " + moduleId);
		}
		return new DbModuleProperty(this, moduleId);
	}

	synchronized void saved(DbModuleProperty p) {
		if (moduleProperties != null && !moduleProperties.contains(p)) {
			moduleProperties.add(p);
		}
	}

	// ---- personal desktop modules

	public synchronized List<DbPersonModuleProperty> getPersonModulePropertyList() {
		if (personModules == null) {
			personModules = new ArrayList<DbPersonModuleProperty>();
			for (Map<String, Object> row : OrgDb.query("select * from org_personmodule where personid = ? order by creattime", id)) {
				personModules.add(new DbPersonModuleProperty(this, row));
			}
		}
		return new ArrayList<DbPersonModuleProperty>(personModules);
	}

	/** A new personal module, kept once it is updated. */
	public DbPersonModuleProperty createPersonModuleProperty() {
		return new DbPersonModuleProperty(this);
	}

	/** The personal module of that id, or null. */
	public DbPersonModuleProperty getPersonModulePropertyById(String moduleId) {
		for (DbPersonModuleProperty p : getPersonModulePropertyList()) {
			if (p.getID().equals(moduleId)) {
				return p;
			}
		}
		return null;
	}

	synchronized void saved(DbPersonModuleProperty p) {
		getPersonModulePropertyList();
		if (!personModules.contains(p)) {
			personModules.add(p);
		}
	}

	synchronized void deleted(DbPersonModuleProperty p) {
		getPersonModulePropertyList();
		personModules.remove(p);
	}

	// ---- SSO accounts

	public synchronized List<DbSSOPerson> getSSOList() {
		if (ssoPersons == null) {
			ssoPersons = new ArrayList<DbSSOPerson>();
			for (Map<String, Object> row : OrgDb.query("select * from org_ssoperson where personid = ?", id)) {
				ssoPersons.add(new DbSSOPerson(this, row));
			}
		}
		return new ArrayList<DbSSOPerson>(ssoPersons);
	}

	/** The person's account for the SSO definition; a new, unsaved one (no user name, no password) when the person has none. */
	public DbSSOPerson getDbSSOPersonById(String ssoId) {
		for (DbSSOPerson p : getSSOList()) {
			if (p.getSsoId() != null && p.getSsoId().equals(ssoId)) {
				return p;
			}
		}
		return new DbSSOPerson(this, ssoId);
	}

	synchronized void saved(DbSSOPerson p) {
		getSSOList();
		if (!ssoPersons.contains(p)) {
			ssoPersons.add(p);
		}
	}

	// ---- private groups

	public synchronized List<PersonPrivateGroup> getPrivateGroupList() {
		return new ArrayList<PersonPrivateGroup>(groups());
	}

	private List<DbPersonPrivateGroup> groups() {
		if (privateGroups == null) {
			privateGroups = new ArrayList<DbPersonPrivateGroup>();
			Map<String, DbPersonPrivateGroup> byId = new HashMap<String, DbPersonPrivateGroup>();
			for (Map<String, Object> row : OrgDb.query("select * from org_privategroup where personid = ? order by isdefault desc, name", id)) {
				DbPersonPrivateGroup g = new DbPersonPrivateGroup(this, row);
				privateGroups.add(g);
				byId.put(g.getID(), g);
			}
			for (Map<String, Object> row : OrgDb.query("select m.groupid, m.personid from org_privategroupperson m, org_privategroup g"
					+ " where m.groupid = g.groupid and g.personid = ?", id)) {
				byId.get(OrgDb.str(row, "groupid")).getPersonIdList().add(OrgDb.str(row, "personid"));
			}
		}
		return privateGroups;
	}

	/** The group of that id among the person's, or null. */
	synchronized DbPersonPrivateGroup findPrivateGroup(String groupId) {
		for (DbPersonPrivateGroup g : groups()) {
			if (g.getID().equals(groupId)) {
				return g;
			}
		}
		return null;
	}

	/** A new private group (type PRIVATE), kept once it is updated. */
	public PersonPrivateGroup createPrivateGroup() {
		return new DbPersonPrivateGroup(this, null, "PRIVATE", false);
	}

	/** The person's group of that name; a new, unsaved one of that name when the person has none. */
	public synchronized PersonPrivateGroup getPersonPrivateGroupByName(String groupName) {
		for (DbPersonPrivateGroup g : groups()) {
			if (g.getName() != null && g.getName().equals(groupName)) {
				return g;
			}
		}
		return new DbPersonPrivateGroup(this, groupName, "PRIVATE", false);
	}

	/** The group new friends go to; a new, unsaved one ("我的好友") when the person has none. */
	public synchronized DbPersonPrivateGroup getDefaultGroup() {
		for (DbPersonPrivateGroup g : groups()) {
			if (g.isDefault()) {
				return g;
			}
		}
		return new DbPersonPrivateGroup(this, DEFAULT_GROUP_NAME, "PRIVATE", true);
	}

	/** The ids of the persons in any of the person's groups, each once. */
	public synchronized List<String> getAllPrivateGroupPersonId() {
		List<String> ids = new ArrayList<String>();
		for (DbPersonPrivateGroup g : groups()) {
			for (String personId : g.getPersonIdList()) {
				if (!ids.contains(personId)) {
					ids.add(personId);
				}
			}
		}
		return ids;
	}

	/** The persons in any of the person's groups, each once. */
	public List<PersonProxy> getAllPrivateGroupPerson() {
		List<PersonProxy> list = new ArrayList<PersonProxy>();
		for (String personId : getAllPrivateGroupPersonId()) {
			if (DbSubSystemCacheManager.getInstance("org").getPersonCache().containsKey(personId)) {
				list.add(new PersonProxy(personId));
			}
		}
		return list;
	}

	synchronized void saved(DbPersonPrivateGroup g) {
		if (!groups().contains(g)) {
			privateGroups.add(g);
		}
	}

	synchronized boolean deleted(DbPersonPrivateGroup g) {
		return groups().remove(g);
	}

	// ---- messages (send = the receiver's id, form = the sender's id)

	private List<DbMsg> msgs() {
		if (msgs == null) {
			msgs = new ArrayList<DbMsg>();
			for (Map<String, Object> row : OrgDb.query("select * from org_msg where sendid = ? or formid = ? order by sendtime", id, id)) {
				msgs.add(new DbMsg(row));
			}
		}
		return msgs;
	}

	/** The unread (NORMAL) messages sent to the person, from that person only unless formPersonId is null. */
	public synchronized List<DbMsg> getAllFormPersonMsg(String formPersonId) throws PersonMsgNotFoundException {
		List<DbMsg> list = new ArrayList<DbMsg>();
		for (DbMsg m : msgs()) {
			if (id.equals(m.getSend()) && "NORMAL".equals(m.getStatus())
					&& (formPersonId == null || formPersonId.equals(m.getForm()))) {
				list.add(m);
			}
		}
		return list;
	}

	/** The messages between the person and another person (both ways), oldest first. */
	synchronized List<DbMsg> getMsgsWith(String otherId) {
		List<DbMsg> list = new ArrayList<DbMsg>();
		for (DbMsg m : msgs()) {
			if ((id.equals(m.getSend()) && otherId.equals(m.getForm())) || (id.equals(m.getForm()) && otherId.equals(m.getSend()))) {
				list.add(m);
			}
		}
		return list;
	}

	/** The person's messages with another person; PersonNotFoundException when the id names no person. */
	public synchronized DbPersonMsgGroup getPersonMsgGroupById(String otherPersonId) throws PersonNotFoundException, PersonMsgNotFoundException {
		DbPersonMsgGroup g = msgGroups.get(otherPersonId);
		if (g == null) {
			if (!DbSubSystemCacheManager.getInstance("org").getPersonCache().containsKey(otherPersonId)) {
				throw new PersonNotFoundException("no person " + otherPersonId);
			}
			g = new DbPersonMsgGroup(this, otherPersonId);
			msgGroups.put(otherPersonId, g);
		}
		return g;
	}

	/** A message was written: keep it when the person's messages are loaded. */
	synchronized void saved(DbMsg m) {
		if (msgs != null) {
			for (DbMsg k : msgs) {
				if (k.getID().equals(m.getID())) {
					return;
				}
			}
			msgs.add(m);
		}
	}
}
