/*
 * Copies a tree of application entries, found through SearchData under a base DN with the stored
 * user name and password, into database tables through DBinsert. getAllApp writes a root
 * application row keyed by sysId, then forSerach walks the entries recursively. Entries that have
 * children become application rows, and leaf entries become module rows in three tables. Every
 * write shares the lazily opened conn field. closeConn closes it and sets it to null, so the next
 * getConn opens a fresh connection. The searchXxxTree and isHasChildNode helpers only read and
 * return lists.
 */
package net.symevan.userclient.usm.plugins.nds.plugins;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.database.DBBeanBase;
import net.symevan.userclient.usm.plugins.nds.model.AppServices;
import net.symevan.userclient.usm.plugins.nds.operator.search.SearchData;

public class InitNdsApp {

	private String userName;
	private String userPwd;
	private List listModule=new ArrayList();
	private String serverUrl= "http://192.168.0.96";
	/**
	 * Used both as the GUID of the root application row and as the parent id of the first level of
	 * entries.
	 */
	private String sysId="16416";
	/**
	 * Null whenever no connection is open; getConn and closeConn rely on that.
	 */
	public Connection conn;

	public InitNdsApp(){
	}

	/**
	 * 查找并初始化数据
	 * @param baseDN
	 */
	public void getAllApp(String baseDN){
		AppServices app=new AppServices();
		app.setNdsGuid(sysId);
		app.setTitle("所有应用");

		DBinsert insert=new DBinsert();
		insert.setConn(this.getConn());
		insert.insertToApplication(app,sysId);
		// The write connection is released before the search starts; forSerach reopens it through
		// getConn for each entry.
		this.closeConn();
		SearchData sd=new SearchData();
		List list=sd.searchAppserviceByUserInfo(userName,userPwd,baseDN,1);
		forSerach(list,sysId);
		this.closeConn();
	}

	/**
	 * 遍历查找数据
	 * @param children
	 * @param parentId
	 */
	public void forSerach(List children,String parentId){
		SearchData sd=new SearchData();
		for(int j=0;j<children.size();j++){
			AppServices app=(AppServices)children.get(j);
			// An entry whose DN contains this RSN marker is skipped together with its whole
			// subtree.
			if(app.getDn().indexOf("RSN=信息发布")<0){
				// Each entry costs one extra search, and that search alone decides whether the
				// entry is written as an application or as a module.
				List children2=sd.searchAppserviceByUserInfo(userName,userPwd,app.getDn(),1);

				if(children2.size()>0){
					DBinsert insert=new DBinsert();
					insert.setConn(this.getConn());
					insert.insertToApplication(app,parentId);
					// The entry's own NdsGuid becomes the parent id of its children, so child rows
					// point at this application row.
					forSerach(children2,app.getNdsGuid());
				}else{
					DBinsert insert=new DBinsert();
					insert.setConn(this.getConn());
					insert.insertToModule(app,parentId);
					insert.insertToAppcatalogmodule(app,parentId);
					insert.insertToSysmodule(app);
				}
				// The recursive call may already have closed and nulled conn; closeConn does
				// nothing on null, so this stays harmless.
				this.closeConn();
			}
		}
	}

	/**
	 * 删除ro_application、ro_module、ro_appcatalogmodule、ro_sysmodule表中所有数据
	 */
	public void delFromDB(){
		try {
			getConn();
			String sql="select * from dual ";
			Statement st=conn.createStatement();
			sql="delete ro_application";
			st.addBatch(sql);
			sql="delete ro_module";
			st.addBatch(sql);
			sql="delete ro_appcatalogmodule";
			st.addBatch(sql);
			sql="delete ro_sysmodule";
			st.addBatch(sql);
			st.executeBatch();
			// Auto-commit is off on connections from getConn, so the four deletes only take effect
			// here, together.
			conn.commit();
			closeConn();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于遍历所有含子节点的应用节点
	 * @param baseDN
	 * @return
	 */
	public List searchAppTree(String baseDN)
	{
		List listApp=new ArrayList();
		SearchData sd=new SearchData();
		List list=sd.searchAppserviceByUserInfo(userName,userPwd,baseDN,1);
		for(int i=0;i<list.size();i++)
		{
			AppServices app=(AppServices)list.get(i);
			// Only entries with children are kept, in pre-order: for A containing folder B
			// containing leaf c, the result is [A, B].
			if(isHasChildNode(app.getDn()))
			{
				listApp.add(app);
				listApp.addAll(searchAppTree(app.getDn()));
			}
		}

		return listApp;
	}

	/**
	 * 用于遍历所有最后一级节点
	 * @param baseDN
	 * @return
	 */
	public List searchModuleTree(String baseDN)
	{
		List modules=new ArrayList();
		SearchData sd=new SearchData();
		List list=sd.searchAppserviceByUserInfo(userName,userPwd,baseDN,1);
		for(int i=0;i<list.size();i++)
		{
			AppServices app=(AppServices)list.get(i);
			if(isHasChildNode(app.getDn()))
			{
				// With the same tree A → B → c the result is [c]: folders are never added, only
				// the leaves found under them.
				modules.addAll(searchModuleTree(app.getDn()));
			}
			else
			{
				// Each call gathers its own leaves and those of its subfolders.
				modules.add(app);
			}
		}
		return modules;
	}

	public List searchAllTree(String baseDN)
	{
		SearchData sd=new SearchData();
		// Unlike the other helpers, this passes 2 as the last argument and returns the search
		// result unchanged.
		return sd.searchAppserviceByUserInfo(userName,userPwd,baseDN,2);
	}

	public boolean isHasChildNode(String baseDN)
	{
		SearchData sd=new SearchData();
		List list=sd.searchAppserviceByUserInfo(userName,userPwd,baseDN,1);
		// True as soon as the one-level search returns at least one entry.
		if(list.size()>0) return true;
		else return false;
	}

	public static void main(String args[])
	{
		InitNdsApp importer=new InitNdsApp();
		importer.userName="admin";
		importer.userPwd="1";
		// Sets the login fields directly and imports everything below a fixed base DN.
		importer.getAllApp("RSN=服务项目,o=滕州市");
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	/**
	 * Opens a connection only when conn is null and switches off auto-commit. A SQLException is
	 * only printed, so callers can get null.
	 */
	public Connection getConn(){
		if(conn == null){
			try {
				DBBeanBase dbbase=new DBBeanBase("org",true);
	            conn=dbbase.getConn();
	            conn.setAutoCommit( false);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return conn;
	}
	public void closeConn(){
		if(conn != null){
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			conn = null;
		}
	}
}
