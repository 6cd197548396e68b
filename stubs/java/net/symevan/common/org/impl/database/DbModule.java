/* Stand-in for the org framework's module of the database model (outside code, not this project's): a row of ro_module. */
package net.symevan.common.org.impl.database;

import java.util.ArrayList;
import java.util.List;

import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Module;

public class DbModule implements Module {

	private final String id;
	private final String name;
	private final String enName;
	private final String url;
	private final String icon;
	private final Integer ifSSO;
	private final String ssoId;
	final List<App> apps = new ArrayList<App>();

	DbModule(String id, String name, String enName, String url, String icon, Integer ifSSO, String ssoId) {
		this.id = id;
		this.name = name;
		this.enName = enName;
		this.url = url;
		this.icon = icon;
		this.ifSSO = ifSSO;
		this.ssoId = ssoId;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEnName() {
		return enName;
	}

	public String getUrl() {
		return url;
	}

	public List<App> getAppList() {
		return new ArrayList<App>(apps);
	}

	public String getIcon() {
		return icon;
	}

	/** 1 when the module is opened through single sign-on. */
	public Integer getIfSSO() {
		return ifSSO;
	}

	/** The SSO definition the module signs on with (org_sso.ssoid). */
	public String getSsoId() {
		return ssoId;
	}
}
