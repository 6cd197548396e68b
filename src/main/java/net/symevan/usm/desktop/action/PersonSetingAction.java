/*
 * Saves a person's desktop settings: the desktop property bean the form binds to, and optional
 * window geometry for modules. update commits the desktop when it was loaded or injected, then
 * applies module geometry when modulePropertys is non-empty.
 */
package net.symevan.usm.desktop.action;

import java.util.Iterator;

import net.symevan.common.cache.Cache;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.DeskTopPropertyNotFoundException;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.ModulePropertyNotFoundException;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbDeskTopProperty;
import net.symevan.common.org.impl.database.DbModuleProperty;
import net.symevan.common.org.impl.database.DbPerson;

public class PersonSetingAction extends DesktopBaseAction {
	protected static Log log = LogFactory.getLog("org",PersonSetingAction.class); 
	
	public DbDeskTopProperty desktop;
	/**
	 * Comma-separated "enname:x:y:width:height" entries; unlike JdsStylesAction, the name is used
	 * as given, with no suffix removed.
	 */
	public String modulePropertys;

	public DbDeskTopProperty getDesktop() throws DeskTopPropertyNotFoundException {
		if(desktop==null){
			desktop = this.getPerson().getDbDeskTopProperty();
		}
		return desktop;
	}

	public void setDesktop(DbDeskTopProperty desktop) {
		this.desktop = desktop;
	}
	
	/**
	 * Every cached module whose English name matches gets its per-person property updated and
	 * committed; non-numeric or missing geometry parts throw.
	 */
	public void saveModuleProperty() throws ModulePropertyNotFoundException, PersonNotFoundException {
		String[] arr = modulePropertys.split(",");
		for(int i=0; i<arr.length; i++) {
			String[] parts = arr[i].split(":");
			String enname = parts[0];
			DbPerson person = this.getPerson();
			Cache moduleCache = OrgManagerFactory.getOrgManager().getCacheManager().getModuleCache();
			Iterator it = moduleCache.keySet().iterator();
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
	}
	
	/**
	 * The desktop is written before module geometry, so a geometry failure still leaves the
	 * desktop change committed.
	 */
	public String update() throws PersonNotFoundException, ModulePropertyNotFoundException {
		if (desktop!=null){
           	desktop.update();
        	desktop.commit(null);
		}
		if(modulePropertys!=null&&!modulePropertys.equals("")){
			this.saveModuleProperty();
		}
		return SUCCESS;
	}

	public String getModulePropertys() {
		return modulePropertys;
	}

	public void setModulePropertys(String modulePropertys) {
		this.modulePropertys = modulePropertys;
	}
}
