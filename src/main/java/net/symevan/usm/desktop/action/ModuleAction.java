/*
 * Edits a single module property belonging to the current person. getModule finds the property by
 * moduleId, or creates a new one when no ID is given. update and addModule set its timestamps and
 * commit it. Either save returns ERROR unless the module was first obtained through getModule or
 * injected by setModule.
 */
package net.symevan.usm.desktop.action;

import java.util.Date;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbPersonModuleProperty;

import org.apache.struts2.ServletActionContext;

public class ModuleAction extends DesktopBaseAction {
	protected static Log log = LogFactory.getLog("org",ModuleAction.class); 
	public DbPersonModuleProperty module;
	public String moduleId;
		
	/**
	 * moduleId falls back to the request parameter; with no ID a new property is created and its
	 * ID is adopted, so later calls return the same object.
	 */
	public DbPersonModuleProperty getModule() {
		if(moduleId==null && (moduleId==null||moduleId.equals(""))){
			moduleId=ServletActionContext.getRequest().getParameter("moduleId");
		}
		if (module==null){
			if (moduleId==null||moduleId.equals(""))
				{
					module=this.getPerson().createPersonModuleProperty();
					moduleId=module.getID();
				}
			else
				module=getPerson().getPersonModulePropertyById(moduleId);
		}
		return module;
	}

	public String execute() throws Exception {
		return SUCCESS;
	}
	public String update() throws PersonNotFoundException {
		if (module==null)
			return ERROR;
			// Keeps the original creation time and only fills it when absent; addModule always
			// overwrites it.
			if (module.getCreatTime()==null)
				module.setCreatTime(new Date(System.currentTimeMillis()));
			module.setLastModified(new Date(System.currentTimeMillis()));
           	module.update();
        	module.commit(null);
        
		return SUCCESS;
	}
	public String addModule() throws PersonNotFoundException {
		if (module==null)
			return ERROR;
			module.setCreatTime(new Date(System.currentTimeMillis()));
            module.setLastModified(new Date(System.currentTimeMillis()));
           	module.update();
        	module.commit(null);
		return SUCCESS;
	}

	
	
	public void setModule(DbPersonModuleProperty module) {
		this.module = module;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
}
