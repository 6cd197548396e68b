/*
 * Wraps one module and the person it belongs to, and derives from them, on each getter call, the
 * strings a page needs. These are an encoded URL, a URL that carries the module's getEnName value
 * as a usmType parameter, and a literal with the window's position and size. Each derived value is
 * also stored in its public field, overwriting anything set through the setter; only the icon is
 * cached.
 */
package net.symevan.usm.desktop;

import java.net.URLEncoder;

import net.symevan.common.org.base.DeskTopPropertyNotFoundException;
import net.symevan.common.org.base.ModulePropertyNotFoundException;
import net.symevan.common.org.impl.database.DbModule;
import net.symevan.common.org.impl.database.DbModuleProperty;
import net.symevan.common.org.impl.database.DbPerson;

/**
 * 用户模块类，保存模块及其所属用户，并生成模块的窗口配置
 * 
 * @see DbModule
 * @see DbModuleProperty
 */
public class SystemModule {

	public DbModule module;

	public String icon;

	public String thumb;

	public String url;

	public String usmTypeUrl;

	

	public String winCfg;
	public DbPerson person;

	/**
	 * Rebuilt on every call, so a value set earlier is overwritten. "a.jsp" gives
	 * "a.jsp?param['usmType']=mail" and "a.jsp?x=1" gives "a.jsp?x=1&param['usmType']=mail". A "?"
	 * at index 0 does not count as a query.
	 */
	public String getUsmTypeUrl() {
		usmTypeUrl = module.getUrl();
		if (usmTypeUrl.indexOf("?") > 0)
			usmTypeUrl += "&";
		else
			usmTypeUrl += "?";
		usmTypeUrl += "param['usmType']=" + module.getEnName();
		return usmTypeUrl;
	}

	public void setUsmTypeUrl(String usmTypeUrl) {
		this.usmTypeUrl = usmTypeUrl;
	}

	public String getUrl() {
		// URLEncoder.encode(String) uses the platform default charset, so "a.jsp?x=1" becomes
		// "a.jsp%3Fx%3D1".
		this.url=URLEncoder.encode(module.getUrl());	
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}


	public SystemModule(DbModule module,DbPerson person) throws DeskTopPropertyNotFoundException {
		this.person=person;
		this.module = module;
		
		

	}

	public DbModule getModule() {
		return module;
	}

	public void setModule(DbModule module) {
		this.module = module;
	}

	public String getIcon() {
		// Filled from the module once. A value set through setIcon or fetched earlier is kept, but
		// a null icon is requested again on each call.
		if (icon == null) {
			icon = module.getIcon();
		}
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	/**
	 * Entries follow the order x, y, width, height, so stored values 10, 20, 600 and 400 give
	 * "{x:10,y:20,width:600,height:400}". When the person has no property for the module, the
	 * error is printed and "{}" is returned.
	 */
	public String getWinCfg() {

		StringBuffer buf = new StringBuffer("{");

		

		DbModuleProperty moduleProperty;

		try {
			moduleProperty = person.getModulePropertyByModuleId(module
					.getID());

			if (moduleProperty.getX() != null)
				buf.append("x:" + moduleProperty.getX() + ",");

			if (moduleProperty.getY() != null)
				buf.append("y:" + moduleProperty.getY() + ",");

			if (moduleProperty.getWidth() != null)
				buf.append("width:" + moduleProperty.getWidth() + ",");

			if (moduleProperty.getHeight() != null)
				buf.append("height:" + moduleProperty.getHeight());

		} catch (ModulePropertyNotFoundException e) {
			e.printStackTrace();
		}

		buf.append("}");
		winCfg = buf.toString();
		return winCfg;
	}
}
