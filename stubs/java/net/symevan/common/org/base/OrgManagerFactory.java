/* Stand-in for the org framework's OrgManagerFactory (outside code, not this project's). */
package net.symevan.common.org.base;

import net.symevan.common.CommonConfig;
import net.symevan.common.org.impl.database.DbOrgManagerImpl;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;

public class OrgManagerFactory {

	/** The manager of the whole org. */
	public static OrgManager getOrgManager() {
		return new DbOrgManagerImpl(DbSubSystemCacheManager.getInstance("org"));
	}

	/**
	 * "&lt;subsystemid&gt;org" (e.g. "systemorg") is the manager of that subsystem, one of
	 * CommonConfig's subsystemid values; any other name the manager of the whole org.
	 */
	public static OrgManager getOrgManager(String name) {
		String[] systems = CommonConfig.getValues("subsystemid");
		for (int k = 0; k < systems.length; k++) {
			if ((systems[k] + "org").equals(name)) {
				return new DbOrgManagerImpl(DbSubSystemCacheManager.getInstance(systems[k]));
			}
		}
		return getOrgManager();
	}
}
