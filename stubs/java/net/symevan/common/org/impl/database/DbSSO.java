/*
 * Stand-in for the org framework's SSO definition (outside code, not this project's): a row of
 * org_sso. The logon URL names the account as $username and $password.
 */
package net.symevan.common.org.impl.database;

import java.util.Map;

public class DbSSO {

	private final String id;
	private final String name;
	private final String logonUrl;
	private final String invalidateUrl;
	private final int invalidateTime;

	DbSSO(Map<String, Object> row) {
		id = OrgDb.str(row, "ssoid");
		name = OrgDb.str(row, "name");
		logonUrl = OrgDb.str(row, "logonurl");
		invalidateUrl = OrgDb.str(row, "invalidateurl");
		Integer time = OrgDb.num(row, "invalidatetime");
		invalidateTime = time == null ? 0 : time.intValue();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogonUrl() {
		return logonUrl;
	}

	/** Where the system goes when the sign-on failed. */
	public String getInvalidateUrl() {
		return invalidateUrl;
	}

	/** Minutes a sign-on stays valid. */
	public int getInvalidateTime() {
		return invalidateTime;
	}
}
