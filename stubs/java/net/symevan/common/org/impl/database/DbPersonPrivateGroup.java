/* Stand-in for the org framework's private group of a person (outside code, not this project's): a row of org_privategroup with its members (org_privategroupperson). */
package net.symevan.common.org.impl.database;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.symevan.common.org.base.Person;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.base.PersonPrivateGroup;
import net.symevan.common.org.base.PersonPrivateGroupNotFoundException;

public class DbPersonPrivateGroup implements PersonPrivateGroup {

	private final DbPerson person;
	private final String id;
	private String name;
	private final String type;
	private final boolean isDefault;
	private final List<String> personIds = new ArrayList<String>();
	private boolean deleted;

	/** A new group of the person. */
	DbPersonPrivateGroup(DbPerson person, String name, String type, boolean isDefault) {
		this.person = person;
		this.id = UUID.randomUUID().toString();
		this.name = name;
		this.type = type;
		this.isDefault = isDefault;
	}

	DbPersonPrivateGroup(DbPerson person, Map<String, Object> row) {
		this.person = person;
		id = OrgDb.str(row, "groupid");
		name = OrgDb.str(row, "name");
		type = OrgDb.str(row, "grouptype");
		Integer flag = OrgDb.num(row, "isdefault");
		isDefault = flag != null && flag.intValue() == 1;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	boolean isDefault() {
		return isDefault;
	}

	public List<String> getPersonIdList() {
		return personIds;
	}

	/** The members that are persons of the org. */
	public List<Person> getPersonList() {
		List<Person> list = new ArrayList<Person>();
		for (String personId : new ArrayList<String>(personIds)) {
			DbPerson p = (DbPerson) DbSubSystemCacheManager.getInstance("org").getPersonCache().get(personId);
			if (p != null) {
				list.add(p);
			}
		}
		return list;
	}

	/** Adds the person unless already a member. */
	public void addPerson(String personId) {
		if (!personIds.contains(personId)) {
			personIds.add(personId);
		}
	}

	/** Writes the group and its members (a new row the first time) and keeps it on its person; nothing once deleted. */
	public void update() {
		if (deleted) {
			return;
		}
		person.saved(this);
		Object[] values = { person.getID(), name, type, isDefault ? 1 : 0, id };
		if (OrgDb.execute("update org_privategroup set personid = ?, name = ?, grouptype = ?, isdefault = ? where groupid = ?", values) == 0) {
			OrgDb.execute("insert into org_privategroup (personid, name, grouptype, isdefault, groupid) values (?, ?, ?, ?, ?)", values);
		}
		OrgDb.execute("delete from org_privategroupperson where groupid = ?", id);
		for (String personId : new ArrayList<String>(personIds)) {
			OrgDb.execute("insert into org_privategroupperson (groupid, personid) values (?, ?)", id, personId);
		}
	}

	/** Deletes the group and its members and drops it from its person; PersonPrivateGroupNotFoundException when already deleted. */
	public void delete() throws PersonPrivateGroupNotFoundException {
		if (!person.deleted(this)) {
			throw new PersonPrivateGroupNotFoundException("no private group " + id + " of person " + person.getID());
		}
		OrgDb.execute("delete from org_privategroupperson where groupid = ?", id);
		OrgDb.execute("delete from org_privategroup where groupid = ?", id);
		deleted = true;
	}

	/** Commits what update() or delete() wrote (and the given connection, if any). */
	public void commit(Connection conn) throws PersonNotFoundException {
		OrgDb.commit(conn);
	}
}
