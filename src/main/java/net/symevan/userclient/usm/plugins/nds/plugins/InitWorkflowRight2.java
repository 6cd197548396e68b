/*
 * Turns workflow folder permissions in the source database into module grants in the target.
 * getWorkflowDebox takes each folder whose parent is a deedbox and passes it to
 * getChildFolderRight. That method loads the folder's own permissions as RoleBeans and passes them
 * to getChildFolder. getChildFolder walks the children: a subfolder with inherit 1 restarts from
 * its own permissions, and other subfolders carry the current list down. A module gets either its
 * own permissions through getModuleRight (inherit 1) or one grant per carried role. The recursion
 * ends only if the folder tree has no cycles.
 */
package net.symevan.userclient.usm.plugins.nds.plugins;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.database.DBBeanBase;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.userclient.usm.plugins.nds.connection.db.Conn;

/**
 * 导入人员权限，组权限,模块的权限数据
 * 
 *
 */
public class InitWorkflowRight2 {
	/**
	 * Target connection shared by every level of the walk; each method closes it in finally, and
	 * getConn reopens it on the next call.
	 */
	public Connection conn;
	/**
	 * Running module count across the whole import, used only in log lines.
	 */
	int count = 1;
	/**
	 * Module number within the current top folder, used only in log lines; since it is logged
	 * before the increment, the first module shows 1.
	 */
	int foldernum = 1;
	private static final Log logger = LogFactory.getLog("bpm", InitWorkflowRight2.class);
	public void getWorkflowDebox() {
		
		Connection riseconn = null;
		Connection jdsconn = null;
		Statement sta = null;
		ResultSet rs = null;
		String sql;
		try {
			riseconn = Conn.getConn();
			jdsconn = this.getConn();
			sql = "select t.folder_guid,t.folder_name from office_workflowfolderdefine t where t.superior_guid in (select deedbox_guid from office_workflowdeedboxdefine  )" ;
			
			sta = riseconn.createStatement();
			rs = sta.executeQuery(sql);
			//最大的就是目录

			while (rs.next()) {
				logger.error("---------"+rs.getString(2)+"-------------");
				foldernum = 1;
				// Each top folder starts from its own permissions, never from the deedbox above
				// it.
				this.getChildFolderRight(rs.getString(1));
			}
			riseconn.close();
			jdsconn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if(sta != null) sta.close();
				if(rs != null) rs.close();
				if(riseconn != null) riseconn.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 逐层查询,如果该目录授权了,继承辅助不继承,应该不考虑了
	 * 如果该子目录还是子目录,还继续查询 继承标识的值为1就取当前被授权的权限,为0继续再往上查给该目录加上授权的权限。
	 * office_workflowfolderdefine   		目录文件夹定义 
	 * office_workflowdeedboxdefine  	流程信纸箱
	 * 
	 */
	public void getChildFolder(String parentAppId,List<RoleBean> rls) {
		
		Connection riseconn = null;
		Connection jdsconn = null;
		PreparedStatement sta = null;
		ResultSet rs = null;
		String sql;
		try {
			riseconn = Conn.getConn();
			jdsconn = this.getConn();
			sql = "select t.folder_guid,t.folder_type,t.inherit,t.folder_name from office_workflowfolderdefine t where t.superior_guid = ?";
			
			sta = riseconn.prepareStatement(sql);
			sta.setString(1, parentAppId);
			rs = sta.executeQuery();
			
			while (rs.next()) {
				// folder_type 1 is a subfolder and 2 a module; any other type is only logged.
				if(rs.getInt(2) == 1 ){
					//还是目录
					logger.error("--------"+rs.getString("folder_name")+"---------还是个目录");
					if(rs.getInt(3)==1){
						//不继承
						getChildFolderRight(rs.getString(1));
					}else{
						// The same rls list is passed down unchanged, so every level below shares
						// the inherited roles.
						getChildFolder(rs.getString(1),rls);
					}
				}else if( rs.getInt(2) == 2 ){
					
					logger.error("--------"+rs.getString("folder_name")+"------是个模块，本目录下的第"+foldernum+"  总数  "+count);
					//这是个模块,先查原授权,如果不继承就不参考上一级的了.
					if(rs.getInt(3)==1){
						//不继承
						//获得该模块的原有授权
						this.getModuleRight(rs.getString(1));
					}else{
						
						//要继承,目录里继承下来的授权都是给文件夹授的.在ro_usergroupright ro_orgright ro_personright 拥有对目录的权限,对应授予模块权限.
						for(int i=0;i<rls.size();i++){
							String roleId = rls.get(i).getRoleId();
							Integer roleType = rls.get(i).getRoleType();
							DBinsert dbi = new DBinsert();
							// this.getConn() rather than jdsconn: a recursive call made for an
							// earlier row closes the shared connection in its finally, and getConn
							// reopens it.
							dbi.setConn(this.getConn());
							if(roleType == 110 || roleType == 120){
								//用户组
								dbi.insertToGroupModuleRight(roleId, rs.getString(1));
							}else if( roleType == 140 ){
								
								dbi.insertToOrgModuleRight(roleId, rs.getString(1));
								//组织机构
							}else if( roleType == 150 ){
								//人员
								dbi.insertToPersonModuleAdd(roleId, rs.getString(1));
								dbi.insertToPersonModuleRight(roleId, rs.getString(1));
							}else{
								logger.error("写入--------"+rs.getString("folder_name")+"-----这个连接对应的roleType 和不对呢===" + roleType);
							}
							
						}
					}
					// Both counters advance for every module, whether it used its own or inherited
					// permissions.
					this.count++;
					foldernum++;
				}else{
					//不是目录已不是连接？？
					logger.info("写入--------"+rs.getString("folder_name")+"----不是目录已不是连接？？/===" + rs.getInt(2));
				}

			}
			
			riseconn.close();
			jdsconn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if(sta != null) sta.close();
				if(rs != null) rs.close();
				if(riseconn != null) riseconn.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 逐层查询,如果该目录授权了,继承辅助不继承,应该不考虑了
	 * 如果该子目录还是子目录,还继续查询 继承标识的值为1就取当前被授权的权限,为0继续再往上查给该目录加上授权的权限。
	 */
	public void getChildFolderRight(String appId) {
		Connection riseconn = null;
		Connection jdsconn = null;
		PreparedStatement sta = null;
		ResultSet rs = null;
		String sql;
		
		List<RoleBean> rights = new ArrayList<RoleBean>();
		try {
			riseconn = Conn.getConn();
			jdsconn = this.getConn();
			sql = "select m.role_type,m.role_guid,m.role_name from office_workflowapppermission m where m.object_guid = ?";
			sta = riseconn.prepareStatement(sql);
			sta.setString(1, appId);
			rs = sta.executeQuery();
			//大目录下的目录授权.
			while (rs.next()) {

				System.out.println("--------查找=="+appId+"==的权限为-----"+rs.getString("role_name"));
				RoleBean rb = new RoleBean();
				rb.setRoleId(rs.getString(2));
				rb.setRoleType(rs.getInt(1));
				rights.add(rb);

			}
			
			this.getChildFolder(appId,rights);
			
			riseconn.close();
			jdsconn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if(sta != null) sta.close();
				if(rs != null) rs.close();
				if(riseconn != null) riseconn.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		
	}
	/**
	 * 查询该模块的权限.
	 * 
	 */
	public void getModuleRight(String moduleId) {
		Connection riseconn = null;
		Connection jdsconn = null;
		PreparedStatement sta = null;
		ResultSet rs = null;
		String sql;
		try {
			riseconn = Conn.getConn();
			jdsconn = this.getConn();
			sql = "select m.role_type,m.role_guid,m.role_name from office_workflowapppermission m where m.object_guid = ?";
			sta = riseconn.prepareStatement(sql);
			sta.setString(1, moduleId);
			rs = sta.executeQuery();
			
			while (rs.next()) {

				String roleId = rs.getString(2);
				Integer roleType = rs.getInt(1);
				DBinsert dbi = new DBinsert();
				
				// jdsconn stays open through this loop because nothing inside it calls a method
				// that closes the shared connection.
				dbi.setConn(jdsconn);
				if(roleType == 110 || roleType == 120){
					//用户组
					dbi.insertToGroupModuleRight(roleId, moduleId);
				}else if( roleType == 140 ){
					
					dbi.insertToOrgModuleRight(roleId, moduleId);
					//组织机构
				}else if( roleType == 150 ){
					//人员
					dbi.insertToPersonModuleRight(roleId, moduleId);
					dbi.insertToPersonModuleAdd(roleId, moduleId);
				}
				

			}
			riseconn.close();
			jdsconn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if(sta != null) sta.close();
				if(rs != null) rs.close();
				if(riseconn != null) riseconn.close();
				if(conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs only the permission walk; delFromDB is not called here.
	 */
	public static void main(String[] args) {

		InitWorkflowRight2 importer = new InitWorkflowRight2();
		
		importer.getWorkflowDebox();
		
	}
	
	/**
	 * Empties ro_personright, ro_orgright and ro_usergroupright in one batch, committed together
	 * since auto-commit is off; on SQLException the connection is closed without a commit.
	 */
	public void delFromDB(){
		try {
			Connection conn = this.getConn();
			String sql = "select * from dual ";
			
			Statement st = conn.createStatement();
			sql = "delete ro_personright";
			st.addBatch(sql);
			sql = "delete ro_orgright";
			st.addBatch(sql);
			sql = "delete ro_usergroupright";
			st.addBatch(sql);
			
			st.executeBatch();
			st.close();
			conn.commit();
			this.closeConn();
		} catch (SQLException e) {
			e.printStackTrace();
			this.closeConn();
		} 
	}
	
	/**
	 * Opens a target connection with auto-commit off only when the field is null or closed; on
	 * SQLException it returns the field as it stands, possibly null or closed.
	 */
	public Connection getConn() {
		try {
			if (conn == null || conn.isClosed()) {
				DBBeanBase dbbase = new DBBeanBase("org", true);
				conn = dbbase.getConn();
				conn.setAutoCommit(false);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return conn;
	}
	
	public void closeConn(){
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
