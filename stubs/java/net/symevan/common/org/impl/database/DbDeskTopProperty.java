/* Stand-in for the org framework's desktop settings of a person (outside code, not this project's): a row of org_desktopproperty. */
package net.symevan.common.org.impl.database;

import java.sql.Connection;
import java.util.Map;

public class DbDeskTopProperty {

	private final String personId;
	private String backGroundColor;
	private String fontColor;
	private String themeId;
	private String wallPaperId;
	private String shortcut;
	private String autorun;
	private String quickStart;

	/** A new one of the person, nothing set. */
	DbDeskTopProperty(String personId) {
		this.personId = personId;
	}

	DbDeskTopProperty(Map<String, Object> row) {
		personId = OrgDb.str(row, "personid");
		backGroundColor = OrgDb.str(row, "backgroundcolor");
		fontColor = OrgDb.str(row, "fontcolor");
		themeId = OrgDb.str(row, "themeid");
		wallPaperId = OrgDb.str(row, "wallpaperid");
		shortcut = OrgDb.str(row, "shortcut");
		autorun = OrgDb.str(row, "autorun");
		quickStart = OrgDb.str(row, "quickstart");
	}

	/** Writes the settings to the person's row. */
	public void update() {
		Object[] values = { backGroundColor, fontColor, themeId, wallPaperId, shortcut, autorun, quickStart, personId };
		if (OrgDb.execute("update org_desktopproperty set backgroundcolor = ?, fontcolor = ?, themeid = ?, wallpaperid = ?,"
				+ " shortcut = ?, autorun = ?, quickstart = ? where personid = ?", values) == 0) {
			OrgDb.execute("insert into org_desktopproperty (backgroundcolor, fontcolor, themeid, wallpaperid, shortcut, autorun,"
					+ " quickstart, personid) values (?, ?, ?, ?, ?, ?, ?, ?)", values);
		}
	}

	/** Commits what update() wrote (and the given connection, if any). */
	public void commit(Connection conn) {
		OrgDb.commit(conn);
	}

	public String getBackGroundColor() {
		return backGroundColor;
	}

	public void setBackGroundColor(String backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getWallPaperId() {
		return wallPaperId;
	}

	public void setWallPaperId(String wallPaperId) {
		this.wallPaperId = wallPaperId;
	}

	/** A JSON-ish list of window ids, e.g. ["mail-win"]. */
	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}

	public String getAutorun() {
		return autorun;
	}

	public void setAutorun(String autorun) {
		this.autorun = autorun;
	}

	public String getQuickStart() {
		return quickStart;
	}

	public void setQuickStart(String quickStart) {
		this.quickStart = quickStart;
	}
}
