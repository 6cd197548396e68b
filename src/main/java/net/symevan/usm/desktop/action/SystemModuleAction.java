/*
 * Saves a person's edited module settings. moduleIdList and moduleStringList are read as parallel
 * lists: entry k pairs a module id with a value-stack path, such as modules.mail, that names a map
 * of new values inside modules. update() fetches the person's DbModuleProperty for each id, reads
 * each submitted value again as the type its bean property takes, and copies the values onto the
 * bean through a BeanMap. It then calls update() and commit(null) on that bean before moving to
 * the next module.
 */
package net.symevan.usm.desktop.action;

import com.opensymphony.xwork2.ActionContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.ModulePropertyNotFoundException;
import net.symevan.common.org.impl.database.DbModuleProperty;
import net.sf.cglib.beans.BeanMap;

public class SystemModuleAction extends DesktopBaseAction {

	protected static Log log = LogFactory.getLog("org", SystemModuleAction.class);
	
    public List<String> moduleIdList;
    public List<String> moduleStringList;
    
    public List moduleList;
    
    /** The new property values of each module, filled from parameters such as modules.mail.x=5 and named by moduleStringList (modules.mail). */
    @SuppressWarnings("rawtypes")
    public Map modules = new HashMap() {
    	@SuppressWarnings("unchecked")
    	public Object get(Object key) {
    		// A lookup of an unseen key creates its inner map, so binding modules.mail.x=5 fills
    		// modules["mail"] without declaring it first; a plain read also adds the key.
    		if (!containsKey(key)) put(key, new HashMap());
    		return super.get(key);
    	}
    };
    
    @SuppressWarnings("rawtypes")
    public Map getModules() {
		return modules;
	}

    public List<String> getModuleIdList() {
		return moduleIdList;
	}

	public void setModuleIdList(List<String> moduleIdList) {
		this.moduleIdList = moduleIdList;
	}

	public List getModuleList() {
		return moduleList;
	}

	public void setModuleList(List moduleList) {
		this.moduleList = moduleList;
	}

	public List<String> getModuleStringList() {
		return moduleStringList;
	}

	public void setModuleStringList(List<String> moduleStringList) {
		this.moduleStringList = moduleStringList;
	}

	@SuppressWarnings("unchecked")
	public String update() throws ModulePropertyNotFoundException
    {
    	// Entry k of moduleStringList must belong to entry k of moduleIdList; a failure partway
    	// through leaves the modules already handled committed.
    	for(int k=0;k<moduleIdList.size();k++)
    	{
	        String moduleId=moduleIdList.get(k);
	        DbModuleProperty moduleProperty=getPerson().getModulePropertyByModuleId(moduleId);
	        String moduleString=moduleStringList.get(k);
	        // the parallel string names a map on the value stack holding the new property values
	        if (!isPropertyName(moduleString)) {
	        	throw new IllegalArgumentException("Invalid module map name: " + moduleString);
	        }
	        Map moduleMap=(Map)ActionContext.getContext().getValueStack().findValue(moduleString);
	        BeanMap beanMap=BeanMap.create(moduleProperty);
	        // Putting over existing keys does not change the HashMap's structure, so replacing
	        // each value while walking its key set is allowed.
	        for (Object name : moduleMap.keySet()) {
	        	// request parameters arrive as text: read each value as the type its setter takes
	        	moduleMap.put(name, ActionContext.getContext().getValueStack().findValue(moduleString + "." + name, beanMap.getPropertyType((String) name)));
	        }
	        // Each key is written through the matching setter of moduleProperty.
	        beanMap.putAll(moduleMap);
	        moduleProperty.update(); 
	        moduleProperty.commit(null);
    	}
    	
        return SUCCESS;
    }

	/**
	 * Accepts only dot-separated Java identifiers; split with -1 keeps trailing empty parts, so
	 * "modules.mail" passes but "modules.mail." gives ["modules","mail",""] and fails.
	 */
	private static boolean isPropertyName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
