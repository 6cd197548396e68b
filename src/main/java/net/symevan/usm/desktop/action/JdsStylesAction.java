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
	public String ids;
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
	
	public String saveStylesModule() throws Exception {
		String[] arr = ids.split(",");
		for(int i=0; i<arr.length; i++) {
			String[] arr2 = arr[i].split(":");
			if(arr2[0].equals("qo-preferences")) {
				continue;
			}
			String enname = arr2[0].substring(0, arr2[0].length()-4);
			DbPerson person = (DbPerson)OrgManagerFactory.getOrgManager().getPersonByID(personid);
			Cache moduleCache = OrgManagerFactory.getOrgManager().getCacheManager().getModuleCache();
			Iterator it = moduleCache.keySet().iterator();
			while (it.hasNext()) {
				Module module = (Module)moduleCache.get(it.next());
				if(module.getEnName() != null && module.getEnName().equals(enname)) {
					DbModuleProperty dbModule = person.getModulePropertyByModuleId(module.getID());
					dbModule.setModuleId(module.getID());
					dbModule.setX(Integer.valueOf(arr2[1]));
					dbModule.setY(Integer.valueOf(arr2[2]));
					dbModule.setWidth(Integer.valueOf(arr2[3]));
					dbModule.setHeight(Integer.valueOf(arr2[4]));
		           	dbModule.update();
		        	dbModule.commit(null);
				}
			}
		}
		return SUCCESS;
	}
	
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
