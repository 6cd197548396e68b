/*
 * Applies bulk changes to the current person's module properties, using the IDs posted in
 * moduleIdList. It can move them to a recycler location or delete them, committing each one
 * separately.
 */
package net.symevan.usm.desktop.action;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbPersonModuleProperty;

public class ModuleListAction extends DesktopBaseAction {
	protected static Log log = LogFactory.getLog("org",ModuleListAction.class); 
	
	public List<String> moduleIdList;
	public String execute() throws Exception {
		return SUCCESS;
	}
	/**
	 * Marks each module with status 1 and moves it to the posted path, or to "RECYCLER" when no
	 * path is given. moduleIdList must be set before this call.
	 */
	public String removeModules2Recycler() throws PersonNotFoundException {
		for (int k=0;k<moduleIdList.size();k++)
		{
			DbPersonModuleProperty module=this.getPerson().getPersonModulePropertyById(moduleIdList.get(k));
			module.setModuleStatus(1);
			module.setPath((path!=null)?path:"RECYCLER");
           	module.update();
        	module.commit(null);
		}
		return SUCCESS;
	}
	
	/**
	 * Each property is deleted, then updated and committed one at a time; a failure partway leaves
	 * the earlier ones already deleted.
	 */
	public String deleteModules() throws PersonNotFoundException, SQLException {
		for (int k=0;k<moduleIdList.size();k++)
		{
			DbPersonModuleProperty module=this.getPerson().getPersonModulePropertyById(moduleIdList.get(k));
			module.deleteModuleProperty(null);
           	module.update();
        	module.commit(null);
		}
		return SUCCESS;
	}

	/**
	 * Creates the list on first access so binding can add IDs to it.
	 */
	public List<String> getModuleIdList() {
		if (moduleIdList==null)
			moduleIdList=new ArrayList<String>();
		return moduleIdList;
	}

	public void setModuleIdList(List<String> moduleIdList) {
		this.moduleIdList = moduleIdList;
	}


}
