/*
 * Copies every department from risenet_department, read through Conn, into ro_org in the "org"
 * database, reached through DBBeanBase. SynOrg first loads all source rows and all existing
 * orgids. For each department it then issues an UPDATE when its guid is already an orgid and an
 * INSERT otherwise. Each write opens its own connection and commits by itself, so a failing
 * department is printed and the loop goes on. Both lists stay in instance fields after a run.
 */
package net.symevan.userclient.usm.plugins.nds.user;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.symevan.common.database.DBBeanBase;
import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.userclient.usm.plugins.nds.connection.db.Conn;

public class SynOrgs{
	private static final Log logger = LogFactory.getLog("bpm", SynOrgs.class);
	
	/**
	 * Source departments; each SynOrg call replaces this list.
	 */
	List riseLi = new ArrayList();
	/**
	 * Target orgid strings; List.contains scans this list once per department.
	 */
	List jdsLi = new ArrayList();
	
	public void SynOrg(){
		riseLi = getRiseOrgs();
		jdsLi = getJdsOrgs();
		
		// A failed target read returns null and skips the whole run, because an empty list would
		// turn every department into an insert.
		if (riseLi != null && jdsLi != null) {		
			for(int i = 0; i< riseLi.size(); i++){				
				RiseDepartment rd = (RiseDepartment)riseLi.get(i);
				// This one guid is neither updated nor inserted.
				if("{56EEB15A-61F4-6440-A2EB-3DED5A7E9145}".equals(rd.getDepartment_guid()))
				{
					continue;
				}
				// Matching is by exact string, so a guid that differs only in case counts as new.
				if(jdsLi.contains(rd.getDepartment_guid())){
					//执行更新操作
					updateJdsOrg(rd, "update");
				}else{
					//执行插入操作
					updateJdsOrg(rd, "insert");
				}		
			}
		}
		
	}
	
	//查询 rise 的机构
	public List getRiseOrgs(){
		Connection conn = null;
		Statement sta = null;
		ResultSet rs = null;
		List li = new ArrayList();			
		// The column order here fixes the indexes 1 to 5 read below.
		String sql = "select ri.department_guid," +  
					 "ri.superior_guid," +  
					 "ri.department_name," +  
					 "ri.department_shortdn," +  
					 "ri.tabindex from risenet_department ri";
		
		try {
			conn = Conn.getConn();
			sta = conn.createStatement();
			
			rs = sta.executeQuery(sql);
			while(rs.next()){
				RiseDepartment rd = new RiseDepartment();
				rd.setDepartment_guid(rs.getString(1));
				rd.setSuperior_guid(rs.getString(2));
				rd.setDepartment_name(rs.getString(3));
				rd.setDepartment_shortdn(rs.getString(4));
				rd.setTabindex(rs.getString(5));
				li.add(rd);		
			}
			logger.debug("getRiseOrgs size ===" + li.size());
			System.out.println("getRiseOrgs size ===" + li.size() );
		} catch (SQLException e) {
			System.out.println(sql);
			e.printStackTrace();
		}finally{
			try {
				if (conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return li;
	}
	
	//查询 JDS 的机构
	public List getJdsOrgs(){
		DBBeanBase jdsdb = new DBBeanBase("org", true);

		Connection jdsconn = null;
		Statement jdssta = null;
		ResultSet jdsrs = null;
		
		List jdsli = new ArrayList();

		try {

			String jdssql = "select t.orgid from ro_org t";
			jdsconn = jdsdb.getConn();
			jdssta = jdsconn.createStatement();
			
			jdsrs = jdssta.executeQuery(jdssql);
			while(jdsrs.next()){
				jdsli.add(jdsrs.getString(1));
			}
			logger.debug("getJdsOrgs size ===" + jdsli.size() );
			System.out.println("getJdsOrgs size ===" + jdsli.size());
			
		} catch (SQLException e) {
			e.printStackTrace();
			jdsli = null;
		}finally{
			try {
				if (jdssta != null) jdssta.close();
				if (jdsrs != null) jdsrs.close();
				if (jdsconn != null) jdsconn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return jdsli;
	}
	
	
	/**
	 * Any operation other than "update" means insert. The SQL is built first, then run on a fresh
	 * connection and committed.
	 */
	public void updateJdsOrg(RiseDepartment rd, String operation){
		DBBeanBase jdsdb = new DBBeanBase("org", true);

		Connection jdsconn = null;
		Statement jdssta = null;
		String jdssql = "";
		try {
			
		if("update".equals(operation)){
		  // An update leaves uuid and orgtype as the insert set them.
		  jdssql = "update ro_org o set o.cnname="+escapeSql(rd.getDepartment_name())+","+
		    "o.memo="+escapeSql(rd.getDepartment_shortdn())+","+
		    "o.parentorgid="+escapeSql(rd.getSuperior_guid())+","+
		    "o.serialindex="+escapeSql(rd.getTabindex())+" where o.orgid = "+escapeSql(rd.getDepartment_guid());
		}
		else{
		  // The guid fills both uuid and orgid, and orgtype is always '11'.
		  jdssql = "insert into ro_org o (o.uuid,o.orgid,o.cnname,o.parentorgid,o.memo,o.serialindex,o.orgtype) "+
		             " values ("+escapeSql(rd.getDepartment_guid())+","+
		    escapeSql(rd.getDepartment_guid())+","+
		    escapeSql(rd.getDepartment_name())+","+
		    escapeSql(rd.getSuperior_guid())+","+
		    escapeSql(rd.getDepartment_shortdn())+","+
		    escapeSql(rd.getTabindex())+","+
		    "'11')";
		}
		
		logger.debug("SynOrgs sql ===" + jdssql);
		System.out.println("SynOrgs sql ===" +jdssql );

			 // The connection is opened after the SQL is built, so the catch can always print the
			 // full statement.
			 jdsconn = jdsdb.getConn();
			 jdssta = jdsconn.createStatement();
			 jdssta.executeUpdate(jdssql);
			 jdsconn.commit();

		} catch (SQLException e) {
			System.out.println(jdssql);
			e.printStackTrace();
		}finally{
			try {
				if (jdssta != null) jdssta.close();
				if (jdsconn != null) jdsconn.close();
			} catch (SQLException e) {
				System.out.println(jdssql);
				e.printStackTrace();
			}
		}
	}

	//SQL字符串字面量（单引号转义）；null 为 SQL 的 null
	private static String escapeSql(String value){
		// Example: null gives the bare word null, and O'Brien gives 'O''Brien'.
		return value == null ? "null" : "'" + value.replace("'", "''") + "'";
	}
	
	/**
	 * Runs one full department sync; the arguments are ignored.
	 */
	public static void main(String[] args){
		
		SynOrgs so = new SynOrgs();
		so.SynOrg();
		
		
		
	}

	/**
	 * Returns what the last SynOrg loaded: null after a failed target read, or an empty list
	 * before any run.
	 */
	public List getJdsLi() {
		return jdsLi;
	}

	public List getRiseLi() {
		return riseLi;
	}

	/**
	 * SynOrg overwrites both lists on entry, so values set here do not feed a run.
	 */
	public void setJdsLi(List jdsLi) {
		this.jdsLi = jdsLi;
	}

	public void setRiseLi(List riseLi) {
		this.riseLi = riseLi;
	}

	
}
