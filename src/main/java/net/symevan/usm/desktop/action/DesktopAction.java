/*
 * Builds the data a person's desktop page renders: desktop style, system and user-defined module
 * tiles, and menu trees for the start menu, the system subsystem and NDS single sign-on
 * applications. Each getter fills its field on first use and then returns the stored value, so one
 * action instance computes each part at most once per request. The person comes from the base
 * action's getPerson, and the NDS module list feeds both the module tiles and the start menu. NDS
 * lookups are also cached across requests per person ID in the "nds"/"moduleIdList" cache.
 */
package net.symevan.usm.desktop.action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.symevan.common.CommonConfig;
import net.symevan.common.cache.Cache;
import net.symevan.common.cache.CacheManagerFactory;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.DeskTopPropertyNotFoundException;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbModule;
import net.symevan.common.org.impl.database.DbOrgManagerImpl;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbPersonModuleProperty;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.userclient.usm.plugins.nds.model.AppServices;
import net.symevan.userclient.usm.plugins.nds.plugins.SynNdsApp;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;
import net.symevan.usm.desktop.DesktopStyle;
import net.symevan.usm.desktop.SystemModule;
import net.symevan.usm.desktop.UserDefDesktopModule;
import net.symevan.usm.moduleMenu.ModuleExtMenu;

public class DesktopAction extends DesktopBaseAction {
	protected static Log log = LogFactory.getLog("org",DesktopAction.class); 
	public DesktopStyle desktop;
	/**
	 * Filled lazily by getSystemModules; an empty list counts as not yet built, so a person with
	 * no modules is recomputed on every call.
	 */
	public List<SystemModule> systemModules;//系统桌面模块
	public List<UserDefDesktopModule> userDefModules;//用户自定义模块
	public String path;
	public String startMenu;
	public String systemMenu;
	public String ndsMenu;
	
	/**
	 * Merges the person's permitted modules with the NDS modules and wraps each in a SystemModule;
	 * every entry must be a DbModule or the cast fails.
	 */
	public List<SystemModule> getSystemModules() throws DeskTopPropertyNotFoundException {
		if(systemModules==null||systemModules.size()==0){
			systemModules = new ArrayList<SystemModule>();
			List<Module> listmodule=new ArrayList<Module>();
			listmodule.addAll(this.getPerson().getAllRightModule());
			listmodule.addAll(this.getNdsModule());
			for (int k = 0; k < listmodule.size(); k++) {
				systemModules.add(new SystemModule((DbModule) listmodule.get(k),this.getPerson()));
			}
		}
		return systemModules;
	}

	/**
	 * Wraps each of the person's stored module properties as a desktop tile, rebuilding whenever
	 * the list is null or empty.
	 */
	public List<UserDefDesktopModule> getUserDefModules() throws DeskTopPropertyNotFoundException {
		if(userDefModules==null||userDefModules.size()==0){
			userDefModules = new ArrayList<UserDefDesktopModule>();
			List<DbPersonModuleProperty> listmodule=this.getPerson().getPersonModulePropertyList();
			for (int k = 0; k < listmodule.size(); k++) {
				userDefModules.add(new UserDefDesktopModule(listmodule.get(k)));
			}
		}
		return userDefModules;
	}
	
	/**
	 * Renders the start menu from permitted plus NDS modules, rooted at the ID of the first top
	 * application; getTopApps() must not be empty.
	 */
	public String getStartMenu() {
		if(startMenu==null||startMenu.equals("")){	
			List listmodule=this.getPerson().getAllRightModule();
			listmodule.addAll(this.getNdsModule());
			DbOrgManagerImpl orgManager=(DbOrgManagerImpl)OrgManagerFactory.getOrgManager();
			ModuleExtMenu menu = new ModuleExtMenu(listmodule,orgManager.getTopApps().get(0).getID());
			startMenu =  menu.getChildTree(null);
		}
		return startMenu;
	}

	/**
	 * Builds the menu only when "system" appears among the configured subsystem IDs; otherwise
	 * returns whatever systemMenu already holds, which is null unless set.
	 */
	public String getSystemMenu() throws PersonNotFoundException {
		//判断配置文件是否存在该系统
		  String[] values = CommonConfig.getValues("subsystemid");
		  for(int k=0;k<values.length;k++){
			  String value = values[k];
			  if(value.equals("system")){
				  DbOrgManagerImpl orgManager=(DbOrgManagerImpl)OrgManagerFactory.getOrgManager("systemorg");
				  if(systemMenu==null||systemMenu.equals("")){
					  ModuleExtMenu menu = new ModuleExtMenu(getSystemModule(),orgManager.getTopApps().get(0).getID());
					  systemMenu= menu.getChildTree(null);
				  }
			  }
		  }
		return systemMenu;
		
	}
	/**
	 * Gathers every module in the "systemorg" module cache; if "system" is listed more than once,
	 * the modules are added once per listing.
	 */
	private List getSystemModule() {
		List<Module> systemModule=new ArrayList<Module>();
		  String[] values = CommonConfig.getValues("subsystemid");
		  for(int k=0;k<values.length;k++){
			  String value = values[k];
			  if(value.equals("system")){
				  DbOrgManagerImpl orgManager=(DbOrgManagerImpl)OrgManagerFactory.getOrgManager("systemorg");
				orgManager.getCacheManager();
				Iterator<String> it = orgManager.getCacheManager().getModuleCache().keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					systemModule.add((Module) (orgManager.getCacheManager()
							.getModuleCache().get(key)));
				}
			  }
		  }
		
		return systemModule;
	}

	/**
	 * Null means not yet computed; once set, even an empty list is reused for the rest of the
	 * request.
	 */
	List ndsModules;
	
	/**
	 * Active only when the ESB setting ndssso is the string "true". Each application returned by
	 * the directory search is mapped by its NDS GUID to a module in the "org" cache; unknown GUIDs
	 * and repeats are skipped.
	 */
	public List getNdsModule() {
			if(ndsModules==null){
				ndsModules = new ArrayList();
				String ndssso = ServerBeanManager.getEsbBeanList().getNdssso();
				if(ndssso!=null&&!"".equals(ndssso)){
					if("true".equals(ndssso)){
						DbPerson person=this.getPerson();
						List moduleIdList = new ArrayList();				
						Cache c = CacheManagerFactory.getCache("nds","moduleIdList");
						// On a cache miss the directory is searched with the person's account and
						// SSO password, and the result is cached by person ID.
						if(!c.containsKey(person.getID())){
							try{
								String ndsp = person.getDbSSOPersonById(ServerBeanManager.getEsbBeanList().getSsoid()).getPassword();
								SynNdsApp sna = new SynNdsApp();
								sna.setUserName(person.getAccount());
								sna.setUserPwd(ndsp);
								moduleIdList = sna.searchAllTree(ServerBeanManager.getEsbBeanList().getNdsserachdn());
								c.put(person.getID(), moduleIdList);
							}catch(Exception e){
								log.error("NDS modules of "+person.getAccount()+" not read: "+e);
							}
						}else{
							moduleIdList = (List)c.get(person.getID());						
						}
						DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager.getInstance("org");
						int n = moduleIdList.size();
						for(int i=0;i<n;i++){
							AppServices app = (AppServices)moduleIdList.get(i);
							Module md = (Module)cacheManager.getModuleCache().get(app.getNdsGuid());
							if(md!=null && !ndsModules.contains(md))
								ndsModules.add(md);
						}
					}	
				}
			}		
		return ndsModules;
	}
	public DesktopStyle getDesktop() throws DeskTopPropertyNotFoundException {
		if(desktop==null){
			desktop=new DesktopStyle(this.getPerson());
		}
		return desktop;
	}

	public void setDesktop(DesktopStyle desktop) {
		this.desktop = desktop;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Uses a null root, so the tree spans all NDS modules; with none, ndsMenu stays null.
	 */
	public String getNdsMenu() {
		if(ndsMenu==null||ndsMenu.equals("")){	
			List ndslist=this.getNdsModule();
			if(ndslist!=null&&ndslist.size()>0){
				ModuleExtMenu menu = new ModuleExtMenu(ndslist,null);
				ndsMenu = menu.getChildTree(null);
			}
		}
		return ndsMenu;
	}

	public void setNdsMenu(String ndsMenu) {
		this.ndsMenu = ndsMenu;
	}

	
	
}
