/*
 * Imports the same entry tree as InitNdsApp, but writes rows itself through insertXxx methods on a
 * connection from the "bpm" DBBeanBase source. A second path, getWorkflowDeedBox followed by
 * getWorkflowFolderDefine, reads deedbox and folder definitions through Conn.getConn and stores
 * them as application or module rows. Each insert method calls getConn, which opens conn lazily,
 * runs one positional prepared insert and commits. After each entry, forSerach commits, closes
 * conn and sets it to null. The insert methods depend on the column order of their target tables,
 * because the SQL names no columns.
 */
package net.symevan.userclient.usm.plugins.nds.plugins;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.database.DBBeanBase;
import net.symevan.common.util.GUID;
import net.symevan.userclient.usm.plugins.nds.connection.db.Conn;
import net.symevan.userclient.usm.plugins.nds.model.AppServices;
import net.symevan.userclient.usm.plugins.nds.operator.search.SearchData;

public class InitNdsData {

	private String userName;
	private String userPwd;
	private List listModule=new ArrayList();
	private String serverUrl= "http://10.163.110.56";
	private String sysId="16416";
	public Connection conn;

	/**
	 * 查找并初始化数据
	 * @param baseDN
	 */
	public void getAllApp(String baseDN){
		AppServices app=new AppServices();
		app.setNdsGuid(sysId);
		app.setTitle("所有应用");
		// The root row gets sysId both as its own GUID and as its parent id.
		this.insertToApplication(app,sysId);
		SearchData sd=new SearchData();
		List list=sd.searchAppserviceByUserInfo(userName,userPwd,baseDN,1);
		forSerach(list,sysId);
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
			// This search runs for every entry and decides between the folder branch and the leaf
			// branch.
			List children2=sd.searchAppserviceByUserInfo(userName,userPwd,app.getDn(),1);
			if(children2.size()>0){
				this.insertToApplication(app,parentId);
				forSerach(children2,app.getNdsGuid());
			}else{
				this.insertToModule(app,parentId);
				this.insertToAppcatalogmodule(app,parentId);
				this.insertToSysmodule(app);
			}
			try
			{
				// Sets conn to null after closing it, so the next insert's getConn opens a new
				// connection instead of using a closed one.
				if(this.conn != null){
					this.conn.commit();
					this.conn.close();
					this.conn = null;
				}
			}
			catch(SQLException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存 ro_sysmodule
	 * @param app
	 */
	public void insertToSysmodule(AppServices app){
		// Three positional values: a new GUID, sysId and the entry's NdsGuid, which links the
		// module to the system.
		String sql="insert into ro_sysmodule values(?,?,?)";
		try {
			getConn();
			PreparedStatement ps=this.conn.prepareStatement(sql);
			String uuid=new GUID().toString();
			ps.setString(1,uuid);
			ps.setString(2,sysId);
			ps.setString(3,app.getNdsGuid());

			ps.execute();
			ps.close();
			this.conn.commit();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Printed after the try block, so the title appears even when the insert failed.
		System.out.println("app ===="+app.getTitle());
	}

	public void insertToAppcatalogmodule(AppServices app,String parentId){
		// Six positional values: new id, parent id, entry GUID, title, show order, and a fixed 0.
		String sql="insert into ro_appcatalogmodule values(?,?,?,?,?,?)";
		try {
			getConn();
			PreparedStatement ps=this.conn.prepareStatement(sql);
			String uuid=new GUID().toString();
			ps.setString(1,uuid);
			ps.setString(2,parentId);
			ps.setString(3,app.getNdsGuid());
			ps.setString(4,app.getTitle());
			// A null, empty or non-numeric show order becomes 0.
			ps.setInt(5,((app.getNdsShowOrder()!=null &&app.getNdsShowOrder().matches("-?\\d{1,9}"))?new Integer(app.getNdsShowOrder()).intValue():0));
			ps.setInt(6,0);

			ps.execute();
			ps.close();
			this.conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}

    }

	/**
	 * 保存ro_module
	 * @param app
	 */
	public void insertToModule(AppServices app,String parentId){
		String sql="insert into ro_module values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		String url=app.getNdsURL();
		// The branches are tried in order and the first match wins. A null, empty or already
		// absolute http URL is stored as a single space.
		if(url==null || "".equals(url) || url.startsWith("http"))
		{
			url =" ";
		}
		else if(url.indexOf("Workflow_GUID")>1 && !url.startsWith("/"))
		{
			// "Workflow_GUID" must appear past index 1. For example, "list.jsp?Workflow_GUID=7"
			// becomes serverUrl + "/riseoffice/default/list.jsp?Workflow_GUID=7".
			url = this.serverUrl + "/riseoffice/default/" + url ;
		}
		else if(url.indexOf("classinfo") > -1
				||url.indexOf("catalog") > -1
				||url.indexOf("risemeeting")>-1
				||url.indexOf("assistance") > -1
				||url.indexOf("ndexFileMore.jsp") > -1
				||url.indexOf("riseplan")>-1)
		{
			// Any of these substrings appends the entry's DN as a new query string: "/catalog.jsp"
			// becomes serverUrl + "/catalog.jsp?Id=" + DN.
			url = this.serverUrl + url + "?Id=" + app.getDn() ;
		}
		else if(url.indexOf("forumList") > -1)
		{
			// Here the DN is appended with "&" instead of "?".
			url = this.serverUrl + url + "&Id=" + app.getDn() ;
		}
		else
		{
			// Any other relative URL only gets serverUrl prepended.
			url = this.serverUrl + url ;
		}
 		try {
 			getConn();
 			// The current time as a java.sql.Date, written to the creation-date column 13.
 			Date date = new Date(System.currentTimeMillis());
			PreparedStatement ps=this.conn.prepareStatement(sql);
			String uuid=new GUID().toString();
			ps.setString(1,uuid);
			// The entry GUID fills columns 2 and 4, and the rewritten URL fills columns 5 and 6.
			ps.setString(2,app.getNdsGuid());
			ps.setString(3,app.getTitle());
			ps.setString(4,app.getNdsGuid());
			ps.setString(5,url);
			ps.setString(6,url);
			ps.setInt(7,0);
			ps.setInt(8,0);
			ps.setInt(9,0);
			ps.setInt(10,0);
			ps.setString(11,"");
			ps.setString(12,"");
			ps.setDate(13,date);                  //创建时间
			// Same show-order guard as in insertToAppcatalogmodule: anything other than an
			// optional minus and one to nine digits becomes 0.
			ps.setInt(14,((app.getNdsShowOrder()!=null &&app.getNdsShowOrder().matches("-?\\d{1,9}"))?new Integer(app.getNdsShowOrder()).intValue():0));
			ps.setString(15,"");

			ps.execute();
			ps.close();
			this.conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存ro_application
	 * @param app
	 */
	public void insertToApplication(AppServices app,String parentId){
		try {
			getConn();
			// Twelve positional values, with the parent id in column 3 and sysId in column 4.
			String sql="insert into ro_application values(?,?,?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement ps=this.conn.prepareStatement(sql);
			String uuid=new GUID().toString();
			ps.setString(1,uuid);
			ps.setString(2,app.getNdsGuid());
			ps.setString(3,parentId);
			ps.setString(4,sysId);
			ps.setString(5,app.getTitle());
			ps.setString(6,app.getNdsGuid());
			ps.setInt(7,0);
			ps.setInt(8,0);
			// Unlike insertToModule, the URL is written as received, without rewriting.
			ps.setString(9,app.getNdsURL());
			ps.setString(10,"");
			// The show order is stored as the raw string here, with no numeric check.
			ps.setString(11,app.getNdsShowOrder());
			ps.setString(12,"");

			ps.execute();
			ps.close();
			this.conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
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
			// The four deletes go to the database as one batch, and the single commit below
			// applies them together.
			st.executeBatch();
			conn.commit();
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
			if(isHasChildNode(app.getDn())) modules.addAll(searchModuleTree(app.getDn()));
			else modules.add(app);
		}
		return modules;
	}

	public List searchAllTree(String baseDN)
	{
		SearchData sd=new SearchData();
		return sd.searchAppserviceByUserInfo(userName,userPwd,baseDN,2);
	}

	public boolean isHasChildNode(String baseDN)
	{
		SearchData sd=new SearchData();
		List list=sd.searchAppserviceByUserInfo(userName,userPwd,baseDN,1);
		if(list.size()>0) return true;
		else return false;
	}

	/**
	 * 获取工作流deedbox
	 */
	public void getWorkflowDeedBox(){
		Connection conn=null;
		Statement sta =null ;
		ResultSet rs = null;
		String sql;
		try
		{
			conn = Conn.getConn();
			sql = "select t.deedbox_guid,t.deedbox_caption,t.usergroup_guid from office_workflowdeedboxdefine t ";
			sta = conn.createStatement();
			rs = sta.executeQuery(sql);
			// Every deedbox becomes one application row; only its GUID and caption are read.
			while(rs.next()){
				AppServices app=new AppServices();
				app.setNdsGuid(rs.getString(1));
				app.setTitle(rs.getString(2));
				// Each deedbox becomes an application under sysId.
				this.insertToApplication(app,sysId);
			}
			// Folders are imported only after every deedbox row was inserted, and only if the
			// deedbox query raised no SQLException.
			this.getWorkflowFolderDefine();
		}
		catch(SQLException e){
			e.printStackTrace();
		}finally{
			try {
				if(conn != null) conn.close();
				// The inserts' own connection is closed too; a later getConn opens a new one.
				if(this.conn != null){
					this.conn.close();
					this.conn = null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取工作流Folder
	 */
	public void getWorkflowFolderDefine(){
		Connection conn=null;
		Statement sta =null ;
		ResultSet rs = null;
		String sql;
		try
		{
			conn = Conn.getConn();
			// Positional reads below rely on this column order: index 2 is superior_guid and index
			// 5 is folder_type.
			sql = "select t.deedbox_guid,t.superior_guid,t.folder_guid,t.folder_name,t.folder_type,t.folder_url from Office_WorkflowFolderDefine t ";
			sta = conn.createStatement();
			rs = sta.executeQuery(sql);
			while(rs.next()){
				AppServices app=new AppServices();
				app.setNdsGuid(rs.getString("folder_guid"));
				app.setTitle(rs.getString("folder_name"));
				app.setNdsURL(rs.getString("folder_url"));
				// A folder_type of 1 makes an application row; any other type makes the three
				// module rows. Both use superior_guid as the parent id.
				if(rs.getInt(5)==1){
					this.insertToApplication(app,rs.getString(2));
				}else{
					this.insertToModule(app,rs.getString(2));
					this.insertToAppcatalogmodule(app,rs.getString(2));
					this.insertToSysmodule(app);

				}
			}
		}
		catch(SQLException e){
			e.printStackTrace();
		}
		finally{
			try {
				// Only the read connection is closed here; when this runs from getWorkflowDeedBox,
				// that method's finally closes this.conn.
				if(conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}


	public static void main(String args[])
	{
		InitNdsData importer=new InitNdsData();
		importer.userName="demouser";
		importer.userPwd="1";
		// Runs the deedbox import, which then runs the folder import.
		importer.getWorkflowDeedBox();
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

	public Connection getConn(){
		if(conn == null){
			try {
				// Connects to the "bpm" source; InitNdsApp and InitWorkflowApp use "org".
				DBBeanBase dbbase=new DBBeanBase("bpm",true);
	            conn=dbbase.getConn();
	            conn.setAutoCommit( false);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return conn;
	}

}
