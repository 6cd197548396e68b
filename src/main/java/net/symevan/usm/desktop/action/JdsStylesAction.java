/*
 * Saves a person's desktop preferences posted from the client. saveStyles writes theme, colors,
 * wallpaper and one ID list (shortcuts, autorun or quick start) to the person's desktop property.
 * saveStylesModule parses window geometry for each module and stores it on that module's
 * per-person property, committing each change immediately. Both look up the person by the personid
 * request field, which must be set first.
 */
package net.symevan.usm.desktop.action;

import com.opensymphony.xwork2.Action;

import java.util.Iterator;

import net.symevan.common.cache.Cache;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.impl.database.DbDeskTopProperty;
import net.symevan.common.org.impl.database.DbModuleProperty;
import net.symevan.common.org.impl.database.DbPerson;

public class JdsStylesAction implements Action {
	protected static Log log = LogFactory.getLog("org", JdsStylesAction.class);
	public String personid;
	public String backgroundcolor;
	public String fontcolor;
	public String theme;
	public String wallpaper;
	/**
	 * Meaning depends on the call: a comma-separated list of IDs for saveStyles, or window
	 * geometry entries for saveStylesModule.
	 */
	public String ids;
	/**
	 * Chooses which desktop list receives ids: "shortcut", "autorun" or "quickstart"; any other
	 * value leaves the lists unchanged.
	 */
	public String what;
	public String moduleid;
	
	public String getWhat() {
		return what;
	}

	public void setWhat(String what) {
		this.what = what;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getBackgroundcolor() {
		return backgroundcolor;
	}

	public void setBackgroundcolor(String backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}

	public String getFontcolor() {
		return fontcolor;
	}

	public void setFontcolor(String fontcolor) {
		this.fontcolor = fontcolor;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getWallpaper() {
		return wallpaper;
	}

	public void setWallpaper(String wallpaper) {
		this.wallpaper = wallpaper;
	}

	public String execute() throws Exception {
		return SUCCESS;
	}
	
	public String addModule(){
		return SUCCESS;
	}
	
	/**
	 * Entries have the form "name:x:y:width:height". The last four characters of name are dropped
	 * to get the module's English name, so "clock-win:10:20:300:200" targets module "clock". A
	 * "qo-preferences" entry is skipped. Non-numeric or missing geometry parts throw.
	 */
	public String saveStylesModule() throws Exception {
		String[] arr = ids.split(",");
		for(int i=0; i<arr.length; i++) {
			String[] parts = arr[i].split(":");
			if(parts[0].equals("qo-preferences")) {
				continue;
			}
			String enname = parts[0].substring(0, parts[0].length()-4);
			DbPerson person = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(personid);
			Cache moduleCache = OrgManagerFactory.getOrgManager().getCacheManager().getModuleCache();
			Iterator it = moduleCache.keySet().iterator();
			// Every cached module with that English name is updated, not just the first match.
			while (it.hasNext()) {
				Module module = (Module)moduleCache.get(it.next());
				if(module.getEnName() != null && module.getEnName().equals(enname)) {
					DbModuleProperty moduleProperty = person.getModulePropertyByModuleId(module.getID());
					moduleProperty.setModuleId(module.getID());
					moduleProperty.setX(Integer.valueOf(parts[1]));
					moduleProperty.setY(Integer.valueOf(parts[2]));
					moduleProperty.setWidth(Integer.valueOf(parts[3]));
					moduleProperty.setHeight(Integer.valueOf(parts[4]));
		           	moduleProperty.update();
		        	moduleProperty.commit(null);
				}
			}
		}
		return SUCCESS;
	}
	
	/**
	 * A non-null theme writes all four style fields together, so a missing color or wallpaper is
	 * stored as null. The property is updated and committed even if nothing changed.
	 */
	public String saveStyles() throws Exception {
		DbPerson person = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(personid);
		DbDeskTopProperty dbDeskTopProperty = person.getDbDeskTopProperty();
		if(theme!=null){
			dbDeskTopProperty.setBackGroundColor(backgroundcolor);
			dbDeskTopProperty.setFontColor(fontcolor);
			dbDeskTopProperty.setThemeId(theme);
			dbDeskTopProperty.setWallPaperId(wallpaper);
		}
		if(what!=null){
			if(what.equals("shortcut")) {
				dbDeskTopProperty.setShortcut(ids);
			}else if(what.equals("autorun")) {
				dbDeskTopProperty.setAutorun(ids);
			}else if(what.equals("quickstart")) {
				dbDeskTopProperty.setQuickStart(ids);
			}
		}
		dbDeskTopProperty.update();
		dbDeskTopProperty.commit(null);
		
		return SUCCESS;
	}
	
	public String getPersonid() {
		return personid;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}
}
