/* Stand-in for the org framework's window settings of one module for one person (outside code, not this project's): a row of org_moduleproperty. */
package net.symevan.common.org.impl.database;

import java.sql.Connection;
import java.util.Map;
import java.util.UUID;

public class DbModuleProperty {

	private final DbPerson person;
	private final String id;
	private String moduleId;
	private Integer x;
	private Integer y;
	private Integer width;
	private Integer height;

	/** A new one of the person for the module. */
	DbModuleProperty(DbPerson person, String moduleId) {
		this.person = person;
		this.id = UUID.randomUUID().toString();
		this.moduleId = moduleId;
	}

	DbModuleProperty(DbPerson person, Map<String, Object> row) {
		this.person = person;
		id = OrgDb.str(row, "id");
		moduleId = OrgDb.str(row, "moduleid");
		x = OrgDb.num(row, "x");
		y = OrgDb.num(row, "y");
		width = OrgDb.num(row, "width");
		height = OrgDb.num(row, "height");
	}

	/** Writes the settings (a new row the first time) and keeps them on the person. */
	public void update() {
		person.saved(this);
		Object[] values = { person.getID(), moduleId, x, y, width, height, id };
		if (OrgDb.execute("update org_moduleproperty set personid = ?, moduleid = ?, x = ?, y = ?, width = ?, height = ? where id = ?", values) == 0) {
			OrgDb.execute("insert into org_moduleproperty (personid, moduleid, x, y, width, height, id) values (?, ?, ?, ?, ?, ?, ?)", values);
		}
	}

	/** Commits what update() wrote (and the given connection, if any). */
	public void commit(Connection conn) {
		OrgDb.commit(conn);
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public Integer getX() {
		return x;
	}

	public void setX(Integer x) {
		this.x = x;
	}

	public Integer getY() {
		return y;
	}

	public void setY(Integer y) {
		this.y = y;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}
}
