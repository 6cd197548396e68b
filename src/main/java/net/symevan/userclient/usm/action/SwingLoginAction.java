/*
 * Login action for the desktop client, and the source of the data its desktop is drawn from.
 * execute finds the person by account and checks the password. Depending on the ndssso setting,
 * the check goes either to the NDS directory or to the stored password; execute then records the
 * IP, status and session and works out the file server prefix. The getters below are read
 * afterwards: on first use each builds the desktop style, a module list or a menu tree from that
 * person and caches it in a field, and getNdsModule adds NDS-granted modules to several of them.
 * saveLog2db writes failed logins, and logins from a new IP, to the log table.
 */
package net.symevan.userclient.usm.action;

import com.opensymphony.xwork2.Action;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.symevan.bpm.client.BPMSessionFactory;
import net.symevan.common.CommonConfig;
import net.symevan.common.cache.Cache;
import net.symevan.common.cache.CacheManagerFactory;
import net.symevan.common.database.DBBeanBase;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.DeskTopPropertyNotFoundException;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.base.PersonNotFoundException;
import net.symevan.common.org.impl.database.DbModule;
import net.symevan.common.org.impl.database.DbOrgManagerImpl;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.impl.database.DbPersonModuleProperty;
import net.symevan.common.org.impl.database.DbSSOPerson;
import net.symevan.common.org.impl.database.DbSubSystemCacheManager;
import net.symevan.common.util.DateUtility;
import net.symevan.j2ee.dao.DAOException;
import net.symevan.j2ee.util.UUID;
import net.symevan.userclient.usm.dao.RoLogDAO;
import net.symevan.userclient.usm.plugins.nds.model.AppServices;
import net.symevan.userclient.usm.plugins.nds.operator.AutherUser;
import net.symevan.userclient.usm.plugins.nds.plugins.SynNdsApp;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;
import net.symevan.usm.desktop.DesktopStyle;
import net.symevan.usm.desktop.SystemModule;
import net.symevan.usm.desktop.UserDefDesktopModule;
import net.symevan.usm.moduleMenu.ModuleExtMenu;

import org.apache.struts2.ServletActionContext;

public class SwingLoginAction {
    protected static Log log = LogFactory.getLog("org",
            SwingLoginAction.class);
    private DbPerson person;
    private String message;
    private String personId;
    private String sessionid;
    private String fileServer;
	private String msg;
    private String username;
    private String password;
    public DesktopStyle desktop;
    public List<SystemModule> systemModules;
    public List<UserDefDesktopModule> userDefModules;
    public List<DbSSOPerson> ssoList;
    public String path;
    public String startMenu;
    public String systemMenu;
    public String ndsMenu;

    public DbPerson getPerson() {
        return person;
    }

    public void setPerson(DbPerson person) {
        this.person = person;
    }

    public String execute() {
    	try {
    		HttpServletRequest request = ServletActionContext.getRequest();
    		OrgManager orgManager = OrgManagerFactory.getOrgManager();
    		try {
    			// Must succeed first, because the later steps and saveLog2db read person. An
    			// unknown account is logged (with no person fields, since person is still unset)
    			// and sends the user back to the login result.
    			person = (DbPerson) orgManager.getPersonByAccount(username);
    		} catch (PersonNotFoundException nfe) {
    			msg="用户不存在";
    			saveLog2db("login", msg);
    			return Action.LOGIN;
    		}
    		
    		//查询配置文件中是否同步nds
        	String ndssso = ServerBeanManager.getEsbBeanList().getNdssso();
        	// NDS mode applies only when ndssso is exactly the text true; any other value, empty
        	// or null, falls through to the local check.
        	if(ndssso!=null&&!"".equals(ndssso)&&"true".equals(ndssso)){
        		  //验证nds用户
        		if(!AutherUser.autherUser(username, password)){
    				msg="密码错误";
        			saveLog2db("login", msg);
    				return Action.LOGIN;
        		}
			
        		// Once the directory accepts the password, it is kept on the person and copied
        		// into the stored SSO record for the configured ssoid, which getNdsModule later
        		// uses to sign in to NDS. The record is rewritten only when its stored password is
        		// missing or differs.
        		person.setPassword(password);
        		DbSSOPerson dbssoperson = person.getDbSSOPersonById(ServerBeanManager.getEsbBeanList().getSsoid());
        		if(dbssoperson.getPassword() == null || !dbssoperson.getPassword().equals(password)){ 
        			dbssoperson.setId(new UUID().toString());
        			dbssoperson.setPersonId(person.getID());
        			dbssoperson.setUserName(username);
        			dbssoperson.setPassword(password);
        			dbssoperson.setSsoId(ServerBeanManager.getEsbBeanList().getSsoid());
        			dbssoperson.update();
        			dbssoperson.commit(null);
        			person.getDbSSOPersonById(ServerBeanManager.getEsbBeanList().getSsoid()).setPassword(password);
        		}
        	}else{
        		// A null password on either side fails the login. MessageDigest.isEqual compares
        		// the UTF-8 bytes in time that does not depend on where they first differ.
        		if (password == null || person.getPassword() == null || !MessageDigest.isEqual(password.getBytes(StandardCharsets.UTF_8), person.getPassword().getBytes(StandardCharsets.UTF_8))) {
        			msg="密码错误";
        			saveLog2db("login", msg);
        			return Action.LOGIN;
        		}
        	}
    		// A person who already holds a different IP gets a repeat-login log entry; if writing
    		// it throws, the IP is cleared instead. Either way the login goes on and the IP is
    		// overwritten just below.
    		if (person.getIP() != null){
    			if (!person.getIP().equals(BPMSessionFactory.getIpAddr(request))) {
    				try{
    				saveLog2db("login", "用户重复登陆");
    				}catch(Exception ex){
    					person.setIP(null);
    				}
    			}
    		}
            person.setIP(BPMSessionFactory.getIpAddr(request));
            person.setStatus("available");
            person.setClientType("clienttypeoutnet");
    		BPMSessionFactory sessionFactory = new BPMSessionFactory();
            request.setAttribute("personId", person.getID());
            // The ID goes into both the request and the HTTP session, so later requests in this
            // session can read it.
            request.getSession().setAttribute("personId", person.getID());
			sessionFactory.getClientService();
			ssoList = person.getSSOList();
    		sessionid = request.getSession().getId();
    	} catch(Exception e) {
    		e.printStackTrace();
    		msg="登录失败";
    		return Action.LOGIN;
    	}
		String common_filepath  = CommonConfig.getValue("bpm.fileServer");
		if (common_filepath != null && !"".equals(common_filepath)) {
			if (common_filepath.lastIndexOf("/") != common_filepath.length()-1){
				fileServer = common_filepath+"/";  
			} else{
				fileServer = common_filepath;  
			}
		} else {
			fileServer="/";
		}
        return Action.SUCCESS;
    }
    
    public List<SystemModule> getSystemModules()
    	throws DeskTopPropertyNotFoundException {
    	// The list is rebuilt whenever the cached list is null or empty, so a person with no
    	// modules repeats the lookups on every call. Rights modules are copied into a new list
    	// before the NDS modules are added, and each one must be a DbModule for the cast below.
    	if (systemModules == null || systemModules.size() == 0) {
            systemModules = new ArrayList<SystemModule>();
            
            List<Module> listmodule = new ArrayList<Module>();
            listmodule.addAll(this.getPerson().getAllRightModule());

            //获取NDS中的权限
            listmodule.addAll(this.getNdsModule());
            for (int k = 0;k<listmodule.size();k++) {
                systemModules.add(new SystemModule((DbModule) listmodule.get(k),
                        this.getPerson()));
            }
        }

        return systemModules;
    }
    
    public List<UserDefDesktopModule> getUserDefModules()
    	throws DeskTopPropertyNotFoundException {
    	// Same rebuild-when-empty rule; each stored module property of the person becomes one
    	// UserDefDesktopModule, in list order.
    	if (userDefModules == null || userDefModules.size() == 0) {
            userDefModules = new ArrayList<UserDefDesktopModule>();
            List<DbPersonModuleProperty> listmodule = this.getPerson().getPersonModulePropertyList();
            
            for (int k = 0;k<listmodule.size();k++) {
            	userDefModules.add(new UserDefDesktopModule(listmodule.get(k)));
            }
        }
        return userDefModules;
    }
    
    public String getStartMenu() {
    	// An empty string counts as not built. NDS modules are added to the list that
    	// getAllRightModule returns, not to a copy. The tree is rooted at the first top
    	// application, so getTopApps must not be empty.
    	if (startMenu == null || startMenu.equals("")) {
    		List listmodule =this.getPerson().getAllRightModule();
            listmodule.addAll(this.getNdsModule());
            DbOrgManagerImpl orgManager = (DbOrgManagerImpl) OrgManagerFactory.getOrgManager();
    		ModuleExtMenu obj=new ModuleExtMenu(listmodule,orgManager.getTopApps().get(0).getID());
    		startMenu=obj.getChildTree(null);
    	}
    	return startMenu;
    }

   /**
     * Builds the menu tree JSON of the "system" subsystem's modules.
     * @return String
     */
    public String getSystemMenu() throws PersonNotFoundException {
    	// The menu is built only when some subsystemid value equals system; otherwise the field is
    	// returned unchanged. Once built it is reused, even if system is listed more than once.
    	String[] systems = CommonConfig.getValues("subsystemid");
		for (int k = 0;k<systems.length;k++) {
			if(systems[k].equals("system")){
				DbOrgManagerImpl orgManager = (DbOrgManagerImpl)OrgManagerFactory.getOrgManager("systemorg");
			    if (systemMenu == null || systemMenu.equals("")) {
    		            ModuleExtMenu obj=new ModuleExtMenu(this.getSystemModule(),orgManager.getTopApps().get(0).getID());
    		            systemMenu=obj.getChildTree(null);
			    }
			}
		}
    	return systemMenu;
    }
    
    
    /**
     * When system is a configured subsystem, collects every module in the systemorg module cache,
     * in key-set order; otherwise returns an empty list.
     */
    private List getSystemModule() {
    	List<Module> systemModule = new ArrayList<Module>();
    	String[] systems = CommonConfig
    	.getValues("subsystemid");
    	for (int k = 0;k<systems.length;k++) {
			if(systems[k].equals("system")){
				DbOrgManagerImpl orgManager = (DbOrgManagerImpl)OrgManagerFactory.getOrgManager("systemorg");
			    orgManager.getCacheManager();
			    Iterator<String> it  = orgManager.getCacheManager().getModuleCache().keySet().iterator();
			    while(it.hasNext()){
			    	String key = it.next();
			    	systemModule.add((Module) orgManager.getCacheManager().getModuleCache().get(key));
			    }
			}
		}
    	return systemModule;
    }
    
    /**
     * Per-instance cache for getNdsModule; once set, even to an empty list, it is never
     * recomputed.
     */
    List listmodule;
    /**
     * 获取nds中的应用模块
     * @return List
     */
    public List getNdsModule(){
    	if(listmodule==null){
    		listmodule = new ArrayList<DbModule>();
        	//查询配置文件中是否同步nds
        	String ndssso = ServerBeanManager.getEsbBeanList().getNdssso();
        	if(ndssso!=null&&!"".equals(ndssso)&&"true".equals(ndssso)){
    			DbPerson person = this.getPerson();
    			List moduleIdList = new ArrayList<AppServices>();
				// The directory result is also cached across requests, keyed by person ID in the
				// nds/moduleIdList cache, so the directory is searched once per person while that
				// entry exists. The search signs in with the SSO password that execute saved.
				Cache c = CacheManagerFactory.getCache("nds", "moduleIdList");
				if(!c.containsKey(person.getID())){
					try{
	    	    		String ndsp = person.getDbSSOPersonById(ServerBeanManager.getEsbBeanList().getSsoid()).getPassword();
	    	    		SynNdsApp sna = new SynNdsApp();
	    	    		sna.setUserName(person.getAccount());
	    	    		sna.setUserPwd(ndsp);
	        			moduleIdList = sna.searchAllTree(ServerBeanManager.getEsbBeanList().getNdsserachdn());
	        			c.put(person.getID(), moduleIdList);
	    			}catch(Exception ex){					
	    				ex.printStackTrace();
	    			}
				}else{
					moduleIdList = (List) c.get(person.getID());
				}
				DbSubSystemCacheManager cacheManager = DbSubSystemCacheManager
						.getInstance("org");
				int n = moduleIdList.size();
				// Each directory entry is matched to an org module by its NDS GUID. Entries with
				// no such module are dropped, and two entries with the same GUID yield a single
				// module.
				for (int i = 0; i < n; i++) {
					AppServices app = (AppServices) moduleIdList.get(i);
					Module md = (Module) cacheManager.getModuleCache().get(
							app.getNdsGuid());
					if (md != null && !listmodule.contains(md)) {
						listmodule.add(md);
					}
				}
        	}
    	}
    	return listmodule;
    }
    
    public DesktopStyle getDesktop() throws DeskTopPropertyNotFoundException{
    	// Built once from the person, so person must already be set, as it is after a successful
    	// execute.
    	if (desktop == null) {
    		desktop = new DesktopStyle(this.getPerson());
    	}
		return desktop;
	}

	public void setDesktop(DesktopStyle desktop) {
		this.desktop = desktop;
	}
	
	public String getPath(){
		return path;
	}
	public void setPath(String path){
		this.path = path;
	}
	
	public String getNdsMenu(){
    	// Stays null when there are no NDS modules; unlike the start menu, this tree has no fixed
    	// root.
    	if (ndsMenu == null || ndsMenu.equals("")) {
    		List ndslist =this.getNdsModule();
    		if(ndslist!=null&&ndslist.size()>0){
    			ModuleExtMenu obj=new ModuleExtMenu(ndslist,null);
    			ndsMenu=obj.getChildTree(null);
    		}
    	}
    	return ndsMenu;
	}
	
	public void setNdsMenu(String ndsMenu){
    		this.ndsMenu=ndsMenu;
	}

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    
    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * @return the fileServer
     */
    public String getFileServer() {
        return fileServer;
    }

    /**
     * @param fileServer the fileServer to set
     */
    public void setFileServer(String fileServer) {
        this.fileServer = fileServer;
    }

    
    /**
     * Writes one row to the log table through RoLogDAO on its own connection and commits it. The
     * text is stored as message||body, for example login||密码错误. Person fields are filled only when
     * person is loaded, and the org name uses the person's first organisation. A person with no
     * organisation therefore causes an exception that, like anything other than DAOException,
     * leaves this method after the connection is closed.
     */
    public void saveLog2db(String message, String body) {
        HttpServletRequest request = ServletActionContext.getRequest();
        
        DBBeanBase dbbase = null;
        try {
            //连接数据库
            dbbase = new DBBeanBase("org");
            RoLogDAO roLogDAO = new RoLogDAO();
            roLogDAO.setUuid(new UUID().toString());
            if (person != null) {
                roLogDAO.setPersonid(person.getID());
                roLogDAO.setPersonname(person.getName());
                roLogDAO.setOrgname(person.getOrgList().get(0).getName()+"/"+person.getOrgList().get(0).getName());
            }
            roLogDAO.setIp(BPMSessionFactory.getIpAddr(request));
            roLogDAO.setLogintime(DateUtility.constructTimestamp(DateUtility.getCurrentTime()));
            roLogDAO.setMsg(message+"||"+body);
            roLogDAO.setConnection(dbbase.getConn());
            roLogDAO.create();
            dbbase.commit();   
        } catch (DAOException e) {
            dbbase.close();
            e.printStackTrace();
        } finally {
            dbbase.close();
        }
    }

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<DbSSOPerson> getSsoList() {
		return ssoList;
	}

	public void setSsoList(List<DbSSOPerson> ssoList) {
		this.ssoList = ssoList;
	}
}
