/*
 * Builds the JSON menu tree of apps and modules that the current person may use. init goes through
 * every module the person has rights to and takes that module's first app. It registers each app's
 * ancestor chain in childApp and the top app in apps, and files the module under its app in
 * childModules. getMenuTreeJson then recurses down from the top apps, sorting siblings by index
 * and then ID, and puts module leaves after child apps. The result is stored in jsonStr.
 */
package net.symevan.usm.desktop.action;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.symevan.common.org.base.App;
import net.symevan.common.org.base.Module;
import net.symevan.common.org.impl.database.DbModule;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class WebpageAction extends DesktopBaseAction{

	
	private String jsonStr;
	
	private Map<String,App> apps=new HashMap<String,App>();
	private Map<String,Set<App>> childApp=new HashMap<String,Set<App>>();
	private Map<String,Set<Module>> childModules=new HashMap<String,Set<Module>>();
	
	/**
	 * 加载菜单入口
	 * @return
	 */
	public String init(){
		List<Module> all=getPerson().getAllRightModule();
		for (int i=0;i<all.size();i++) {
			Module mo=all.get(i);
			List<App> appList=mo.getAppList();
			// Modules with no app never appear in the menu, and only the first app counts when
			// there are several.
			if (appList.size()!=0) {
				App app=appList.get(0);
				addParentApp(app);
				addChildModule(app.getID(), mo);
	        }
		}
		Set<App> appset=new HashSet<App>();
		appset.addAll(apps.values());
		jsonStr=this.getMenuTreeJson(appset).toString();

		return SUCCESS;
	}
    
    private void addChildModule(String id,Module mo){
    	Set<Module> list=childModules.get(id);
    	if (list==null) {
    		list=new HashSet<Module>();
    		childModules.put(id, list);
        }
    	list.add(mo);
    }
    
    // walks up to the root app, registering each app under its parent
    private void addParentApp(App app){
    	App ap=null;
    	while ((ap=app.getParent())!=null) {
    		addChildApp(ap.getID(), app);
    		app=ap;
        }
    	// After the loop app has no parent, so it is the top app; keying by ID stores a top app
    	// reached from many modules only once.
    	apps.put(app.getID(), app);
    }
    private void addChildApp(String id,App app){
    	Set<App> list=childApp.get(id);
    	if (list==null) {
    		list=new HashSet<App>();
    		childApp.put(id, list);
        }
    	list.add(app);
    }
	
	
	
	
	private JSONArray getMenuTreeJson(Set<App> appSet){
		// Siblings are ordered by index, with ties broken by ID: indexes 2 and 5 give -3, so the
		// first comes before the second, and two apps with equal index and equal ID collapse into
		// one entry.
		Set<App> aps=new TreeSet<App>(new Comparator<App>(){
			@Override
			public int compare(App o1, App o2) {
				int d=o1.getIndex().intValue()-o2.getIndex().intValue();
				return d!=0?d:o1.getID().compareTo(o2.getID());
			}});
		aps.addAll(appSet);
		JSONArray rtn=new JSONArray();
		for (App a:aps) {
			JSONObject obj=new JSONObject();
			obj.put("id", a.getID());
			obj.put("text", a.getName());
			Set<App> as=childApp.get(a.getID());
			if (as!=null && as.size()!=0) {
				JSONArray children=getMenuTreeJson(as);
				// An app that has both child apps and modules lists its child apps first, then its
				// module leaves.
				if (childModules.get(a.getID())!=null)
					children.addAll(getLeafJson(childModules.get(a.getID())));
				obj.put("children", children);
	        }else {
	        	// When reached from init, every app with no child apps is some module's first app,
	        	// so childModules holds an entry for it.
	        	obj.put("children", getLeafJson(childModules.get(a.getID())));
	        }
			rtn.add(obj);
        }
		
		
		return rtn;
	}
	
	/**
	 * Leaves keep HashSet order, not sorted order, and every module must be a DbModule for the
	 * icon cast to work.
	 */
	private JSONArray getLeafJson(Set<Module> moduleSet){
		Set<Module> ms=new HashSet<Module>();
		ms.addAll(moduleSet);
		JSONArray rtn=new JSONArray();
		for (Module m:ms) {
			JSONObject obj=new JSONObject();
			obj.put("id", m.getID());
			obj.put("text", m.getName());
			obj.put("leaf",true);
			obj.put("urlStr", m.getUrl());
			obj.put("icon", ((DbModule)m).getIcon());
			rtn.add(obj);
        }
		return rtn;
	}

	
	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
}
