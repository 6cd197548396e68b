/* Stand-in for the org framework's SSO account of a person (outside code, not this project's): a row of org_ssoperson, one per person and SSO definition. */
package net.symevan.common.org.impl.database;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import net.symevan.common.org.base.SSONotFoundException;

public class DbSSOPerson {

	private final DbPerson person;
	private String id;
	private String personId;
	private String ssoId;
	private String userName;
	private String password;

	/** A new, unsaved account of the person for the SSO definition. */
	DbSSOPerson(DbPerson person, String ssoId) {
		this.person = person;
		this.personId = person.getID();
		this.ssoId = ssoId;
	}

	DbSSOPerson(DbPerson person, Map<String, Object> row) {
		this.person = person;
		id = OrgDb.str(row, "id");
		personId = OrgDb.str(row, "personid");
		ssoId = OrgDb.str(row, "ssoid");
		userName = OrgDb.str(row, "username");
		password = OrgDb.str(row, "password");
	}

	/** The SSO definition the account is for; SSONotFoundException when there is none of that id. */
	public DbSSO getSso() throws SSONotFoundException {
		List<Map<String, Object>> rows = OrgDb.query("select * from org_sso where ssoid = ?", ssoId);
		if (rows.isEmpty()) {
			throw new SSONotFoundException("no SSO definition " + ssoId);
		}
		return new DbSSO(rows.get(0));
	}

	/** Writes the account (a new row when the person has none for the SSO definition) and keeps it on the person. */
	public void update() {
		person.saved(this);
		Object[] values = { id, userName, password, personId, ssoId };
		if (OrgDb.execute("update org_ssoperson set id = ?, username = ?, password = ? where personid = ? and ssoid = ?", values) == 0) {
			OrgDb.execute("insert into org_ssoperson (id, username, password, personid, ssoid) values (?, ?, ?, ?, ?)", values);
		}
	}

	/** Commits what update() wrote (and the given connection, if any). */
	public void commit(Connection conn) {
		OrgDb.commit(conn);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getSsoId() {
		return ssoId;
	}

	public void setSsoId(String ssoId) {
		this.ssoId = ssoId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
