/*
 * Imports workflow deedbox and folder definitions, read through Conn.getConn, into the application
 * and module tables through DBinsert. Each import method opens its own write connection with
 * getConn and closes it in finally, along with the read connection. Leaf folders get a memo and a
 * title built by getWorkflowModuleMemo, which walks up superior_guid and joins the folder names.
 * Its depth counter is the level field, which callers must reset to 0 before each walk. main
 * imports deedboxes before folders.
 */
package net.symevan.userclient.usm.plugins.nds.plugins;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.symevan.common.database.DBBeanBase;
import net.symevan.userclient.usm.plugins.nds.connection.db.Conn;
import net.symevan.userclient.usm.plugins.nds.model.AppServices;

public class InitWorkflowApp {

	// 组装名字时已向上查找的层数
	private int level=0;
	public InitWorkflowApp(){

	}

	/**
	 * 获取工作流deedbox
	 */
	public void getWorkflowDeedBox(){
		Connection riseConn=null;
		Statement sta =null ;
		ResultSet rs = null;
		String sql;
		// One write connection serves every deedbox row and is closed in finally.
		Connection conn=getConn();
		try
		{
			riseConn = Conn.getConn();
			sql = "select t.deedbox_guid,t.deedbox_caption,t.usergroup_guid from office_workflowdeedboxdefine t ";
			sta = riseConn.createStatement();
			rs = sta.executeQuery(sql);
			while(rs.next()){
				AppServices app=new AppServices();
				app.setNdsGuid(rs.getString(1));
				app.setTitle(rs.getString(2));
				DBinsert insert=new DBinsert();
				insert.setConn(conn);
				// Every deedbox is placed under the fixed parent id "16416", the same value as
				// sysId in InitNdsApp and InitNdsData.
				insert.insertToApplication(app,"16416");
			}
		}
		catch(SQLException e){
			e.printStackTrace();
		}finally{
			try {
				if(sta != null) sta.close();
				if(riseConn != null) riseConn.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取工作流Folder
	 */
	public void getWorkflowFolderDefine(){
		Connection riseConn=null;
		Connection conn;
		Statement sta =null ;
		ResultSet rs = null;
		String sql;
		conn=getConn();
		try
		{
			riseConn = Conn.getConn();
			sql = "select t.deedbox_guid,t.superior_guid,t.folder_guid,t.folder_name,t.folder_type,t.folder_url from Office_WorkflowFolderDefine t ";
			sta = riseConn.createStatement();
			rs = sta.executeQuery(sql);
			while(rs.next()){
				AppServices app=new AppServices();
				app.setNdsGuid(rs.getString("folder_guid"));
				app.setTitle(rs.getString("folder_name"));
				app.setNdsURL(rs.getString("folder_url"));
				// A folder_type of 1 makes an application under superior_guid; any other value
				// makes module rows.
				if(rs.getInt(5)==1){
					DBinsert insert=new DBinsert();
					insert.setConn(conn);
					insert.insertToApplication(app,rs.getString("superior_guid"));
				}else{
					// level counts levels across the recursion, so it must be reset before each
					// name lookup; otherwise the second lookup would stop at once.
					level=0;
					// For folder C under B under A, a limit of 3 gives the memo "ABC", and the
					// limit of 2 below gives the title "BC".
					app.setMemo(this.getWorkflowModuleMemo(riseConn,rs.getString("folder_guid"),3));
					DBinsert insert=new DBinsert();
					insert.setConn(conn);
					level=0;
					app.setTitle(this.getWorkflowModuleMemo(riseConn,rs.getString("folder_guid"),2));
					insert.insertToModule(app,rs.getString("superior_guid"));
					insert.insertToAppcatalogmodule(app,rs.getString("superior_guid"));
					insert.insertToSysmodule(app);

				}
			}
		}
		catch(SQLException e){
			e.printStackTrace();
		}
		finally{
			try {
				if(sta != null) sta.close();
				if(riseConn != null) riseConn.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 组装名字
	 * @param riseConn
	 * @param folderId
	 * @param maxLevel
	 * @return
	 */
	public String getWorkflowModuleMemo(Connection riseConn,String folderId,int maxLevel){
		PreparedStatement ps =null;
		ResultSet rs;
		String sql;
		String memo="";

		try
		{
			// When folderId matches no folder row, rs.next() is false, the walk stops and "" is
			// returned.
			sql = "select t.deedbox_guid,t.superior_guid,t.folder_guid,t.folder_name from Office_WorkflowFolderDefine t where t.folder_guid=?";
			ps = riseConn.prepareStatement(sql);
			ps.setString(1,folderId);
			rs = ps.executeQuery();

			// The row is fetched before the level check. Once level reaches maxLevel, the call
			// adds nothing and ends the recursion.
			if(rs.next() && this.level < maxLevel)
			{
				// memo is still "" at this point, so it starts as this folder's name, and the
				// ancestors' names are prepended ahead of it.
				memo= rs.getString(4) + memo;
				this.level++;
				// The parameter maxLevel is the limit, while this.level is the shared counter it is
				// compared with.
				memo = this.getWorkflowModuleMemo(riseConn,rs.getString(2), maxLevel) + memo;
			}
			ps.close();

		}
		catch(SQLException e){
			e.printStackTrace();
		}
		// Returns the names gathered so far, or "" if the first query fails.
		return memo;
	}

	public static void main(String args[])
	{
		InitWorkflowApp importer=new InitWorkflowApp();
		// Deedboxes are imported before folders.
		importer.getWorkflowDeedBox();
		importer.getWorkflowFolderDefine();

	}


	/**
	 * 删除ro_application、ro_module、ro_appcatalogmodule、ro_sysmodule表中所有数据
	 */
	public void delFromDB(){
		try {
			Connection conn=this.getConn();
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
			// The four deletes run as one batch and are applied together by this commit, because
			// auto-commit is off.
			conn.commit();
			this.closeConn(conn);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a new connection on every call and does not store it, so each caller must close the
	 * connection it gets. Auto-commit is off, so writes need an explicit commit.
	 */
	public Connection getConn(){
		Connection conn = null;
		try {
			DBBeanBase dbbase=new DBBeanBase("org",true);
            conn=dbbase.getConn();
            conn.setAutoCommit( false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return conn;
	}
	public void closeConn(Connection conn){
		// Does nothing on null, so it also accepts the null that getConn returns after a failure.
		if(conn != null){
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
