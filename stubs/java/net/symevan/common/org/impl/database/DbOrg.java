/*
 * Stand-in for the org framework's org of the database model (outside code, not this project's):
 * a row of ro_org with its place in the tree and its persons (ro_orgperson). Public because the
 * project's tree sorts orgs by reflection on getIndex().
 */
package net.symevan.common.org.impl.database;

import java.util.ArrayList;
import java.util.List;

import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.Person;

public class DbOrg implements Org {

	private final String id;
	private final String name;
	private final Integer index;
	DbOrg parent;
	Integer tier;
	final List<Org> children = new ArrayList<Org>();
	final List<Person> persons = new ArrayList<Person>();

	DbOrg(String id, String name, Integer index) {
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

	public Org getParent() {
		return parent;
	}

	public Integer getTier() {
		return tier;
	}

	public Integer getIndex() {
		return index;
	}

	public Org[] getChildren() {
		return children.toArray(new Org[children.size()]);
	}

	public List<Org> getChildrenList() {
		return new ArrayList<Org>(children);
	}

	public List<Person> getPersonList() {
		return new ArrayList<Person>(persons);
	}

	public String[] getPersonIds() {
		String[] ids = new String[persons.size()];
		for (int k = 0; k < ids.length; k++) {
			ids[k] = persons.get(k).getID();
		}
		return ids;
	}

	public List<Person> getPersonListRecursively() {
		List<Person> list = new ArrayList<Person>();
		addPersons(this, list);
		return list;
	}

	private static void addPersons(DbOrg org, List<Person> list) {
		for (Person p : org.persons) {
			if (!list.contains(p)) {
				list.add(p);
			}
		}
		for (Org child : org.children) {
			addPersons((DbOrg) child, list);
		}
	}
}
