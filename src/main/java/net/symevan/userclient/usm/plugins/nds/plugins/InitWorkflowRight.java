/*
 * Copies user groups and their memberships from the source database reached through Conn.getConn
 * into the target reached through getConn. Each row is written through a new DBinsert bound to the
 * target connection. main runs four copy steps in order: risenet groups, then their members, then
 * office workflow groups, then their members. Each step closes both connections when it ends, so
 * getConn reopens the shared field conn at the start of the next step.
 */
package net.symevan.userclient.usm.plugins.nds.plugins;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.symevan.common.database.DBBeanBase;
import net.symevan.userclient.usm.plugins.nds.connection.db.Conn;

public class InitWorkflowRight {
	/**
	 * Opened by getConn with auto-commit off when missing or closed (each method closes it at its
	 * end), so a method's inserts all go through this one connection.
	 */
	public Connection conn;
	
	/**
	 * Copies every row of risenet_usergroupdefine as a group with flag 2, keeping the source guid
	 * as the group id and tabindex as the order index.
	 */
	public void getRiseUserGroup() {
		
		Connection riseconn = null;
		Connection jdsconn = null;
		Statement sta = null;
		ResultSet rs = null;
		String sql;
		try {
			riseconn = Conn.getConn();
			// jdsconn is the same object as the field conn, which is why finally closes conn
			// rather than jdsconn.
			jdsconn = this.getConn();
			sql = "select usergroup_guid,usergroup_name,tabindex from risenet_usergroupdefine  ";
			sta = riseconn.createStatement();
			rs = sta.executeQuery(sql);
			while (rs.next()) {

				DBinsert dbi = new DBinsert();
				UserGroupBean ugb = new UserGroupBean();
				ugb.setGroupId(rs.getString(1));
				ugb.setGroupName(rs.getString(2));
				ugb.setGroupFlag(2);
				ugb.setGroupIndex(rs.getInt(3));
				dbi.setConn(jdsconn);
				dbi.insertToUsergroup(ugb);
				
				System.out.println("--risenet_usergroupdefine---"+rs.getString(2)+"--------");

			}
			// These closes repeat the ones in finally on the success path; closing an already
			// closed JDBC connection has no effect.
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
	
	public void getRiseUser2Group() {
		
		Connection riseconn = null;
		Connection jdsconn = null;
		Statement sta = null;
		ResultSet rs = null;
		String sql;
		try {
			riseconn = Conn.getConn();
			jdsconn = this.getConn();
			sql = "select t.usergroup_guid,t.employee_guid from risenet_usergroupmembers t ";
			sta = riseconn.createStatement();
			rs = sta.executeQuery(sql);
			while (rs.next()) {

				DBinsert dbi = new DBinsert();
				
				dbi.setConn(jdsconn);
				// Column 2, the employee guid, is passed first and column 1, the group guid,
				// second.
				dbi.insertUserToGroup(rs.getString(2), rs.getString(1));
				
				System.out.println("-risenet_usergroupmembers----"+rs.getString(2)+"--------");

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
	 * Copies office workflow groups with flag 1, naming each one by the owning workflow's name
	 * followed directly by the group name. For workflow "Leave" and group "Approvers" the stored
	 * name is "LeaveApprovers". An unknown workflow guid gives just "Approvers".
	 */
	public void getWorkflowUserGroup() {
		
		Connection riseconn = null;
		Connection jdsconn = null;
		Statement sta = null;
		ResultSet rs = null;
		String sql;
		try {
			riseconn = Conn.getConn();
			jdsconn = this.getConn();
			sql = "select usergroup_guid,usergroup_name,tabindex,workflow_guid  from office_usergroupdefine  ";
			sta = riseconn.createStatement();
			rs = sta.executeQuery(sql);
			while (rs.next()) {

				DBinsert dbi = new DBinsert();
				UserGroupBean ugb = new UserGroupBean();
				ugb.setGroupId(rs.getString(1));
				ugb.setGroupName(getWorkflowNameFromID(riseconn, rs.getString(4))+rs.getString(2));
				ugb.setGroupFlag(1);
				ugb.setGroupIndex(rs.getInt(3));
				dbi.setConn(jdsconn);
				dbi.insertToUsergroup(ugb);
				
				System.out.println("-office_usergroupdefine----"+rs.getString(2)+"--------");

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
	 * Returns the workflow_name of the first matching row, or the empty string when no row matches
	 * or the query throws. A NULL name comes back as null, which the caller's concatenation turns
	 * into the text "null". The caller's connection is left open.
	 */
	public String getWorkflowNameFromID(Connection riseconn,String wfid){
		PreparedStatement sta = null;
		ResultSet rs = null;
		String sql;
		try {
			
			sql = "select workflow_name from office_workflowdefine " +
					" where workflow_guid = ? ";
			sta = riseconn.prepareStatement(sql);
			sta.setString(1, wfid);
			rs = sta.executeQuery();
			while (rs.next()) {

				String workflow_name = rs.getString(1);
				sta.close();
				rs.close();
				return workflow_name;

			}
			sta.close();
			return "";
		} catch (SQLException e) {
			e.printStackTrace();
			return "";
		} 
		
	}
	
	public void getWorkflowUser2Group() {
		
		Connection riseconn = null;
		Connection jdsconn = null;
		Statement sta = null;
		ResultSet rs = null;
		String sql;
		try {
			riseconn = Conn.getConn();
			jdsconn = this.getConn();
			sql = "select t.usergroup_guid,t.employee_guid,t.tabindex from office_usergroupmembers t ";
			sta = riseconn.createStatement();
			rs = sta.executeQuery(sql);
			while (rs.next()) {

				DBinsert dbi = new DBinsert();
				
				dbi.setConn(jdsconn);
				dbi.insertUserToGroup(rs.getString(2), rs.getString(1));
				
				System.out.println("-office_usergroupmembers----"+rs.getString(2)+"--------");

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

	public static void main(String[] args) {

		InitWorkflowRight importer = new InitWorkflowRight();
		
		importer.getRiseUserGroup();
		importer.getRiseUser2Group();
		importer.getWorkflowUserGroup();
		importer.getWorkflowUser2Group();
	}
	
	/**
	 * Empties ro_usergroup and ro_grpuser in one batch. Auto-commit is off, so both deletes take
	 * effect together at commit. On SQLException the connection is closed without a commit.
	 */
	public void delFromDB(){
		try {
			Connection conn = this.getConn();
			String sql = "select * from dual ";
			
			Statement st = conn.createStatement();
			sql = "delete ro_usergroup";
			st.addBatch(sql);
			sql = "delete ro_grpuser";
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
	 * Opens a target connection through DBBeanBase only when the field is null or closed, so calls
	 * within one step reuse a single connection. It turns auto-commit off on each new connection.
	 * On SQLException it prints the trace and returns whatever the field holds, which may be null
	 * or closed.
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
