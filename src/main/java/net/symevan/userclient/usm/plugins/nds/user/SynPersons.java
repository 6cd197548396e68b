/*
 * Copies every employee from risenet_employee, read through Conn, into the person tables of the
 * "org" database, reached through DBBeanBase. SynPerson loads all source rows and all existing
 * personids, then calls updateJdsPerson with "update" when the guid is already a personid and
 * "insert" otherwise. An update rewrites the ro_person row and repoints or creates its
 * ro_orgperson link. An insert creates the person, its ro_personaccount and the link. Each
 * employee uses its own connection, commits per step and rolls back before closing, so one failure
 * stops only that employee.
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

public class SynPersons {
	private static final Log logger = LogFactory.getLog("bpm", SynPersons.class);
	
	List riseLi = new ArrayList();
	List jdsLi = new ArrayList();
	
	public void SynPerson(){
		
		riseLi = getRisePersons();
		jdsLi = getJdsPersons();
		
		// Null personids mean a failed read and skip all writes, whereas a failed source read
		// gives an empty or partial list instead.
		if (riseLi != null && jdsLi != null) {
			for (int i = 0; i < riseLi.size(); i++) {
				RisePersons rp = (RisePersons) riseLi.get(i);
				// Unlike SynOrg, no guid is skipped.
				if (jdsLi.contains(rp.getEmployee_guid())) {
					// 执行更新操作
					updateJdsPerson(rp, "update");
				} else {
					// 执行插入操作
					updateJdsPerson(rp, "insert");
				}
			}
		}
		
	}
	
	
	public List getRisePersons(){
		Connection conn = null;
		Statement sta = null;
		ResultSet rs = null;
		List li = new ArrayList();			
		// The fourth column, employee_officephone, becomes the mobile value.
		String sql = "select rie.employee_guid,rie.employee_name,rie.employee_loginname," +
				"rie.employee_officephone,rie.tabindex,rie.department_guid from risenet_employee rie ";
		
		try {
			conn = Conn.getConn();
			sta = conn.createStatement();
			rs = sta.executeQuery(sql);
			while(rs.next()){
				RisePersons rp = new RisePersons();
				rp.setEmployee_guid(rs.getString(1));
				rp.setEmployee_name(rs.getString(2));
				rp.setEmployee_loginname(rs.getString(3));
				rp.setEmployee_mobile(rs.getString(4));
				rp.setTabindex(rs.getString(5));
				rp.setDepartment_guid(rs.getString(6));
				li.add(rp);		
			}
			logger.debug("getRisePersons size ===" + li.size() );
			System.out.println("getRisePersons size ===" + li.size());
		} catch (SQLException e) {
			// Rows read before the failure are still returned.
			e.printStackTrace();
		}finally{
			try {
				if (sta != null) sta.close();
				if (rs != null) rs.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return li;
	}
	
	//查询 JDS 的人员
	public List getJdsPersons(){
		DBBeanBase jdsdb = new DBBeanBase("org", true);

		Connection jdsconn = null;
		Statement jdssta = null;
		ResultSet jdsrs = null;
		
		List jdsli = new ArrayList();

		try {

			String jdssql = "select t.personid from ro_person t ";
			jdsconn = jdsdb.getConn();
			jdssta = jdsconn.createStatement();
			
			jdsrs = jdssta.executeQuery(jdssql);
			while(jdsrs.next()){
				jdsli.add(jdsrs.getString(1));
			}
			logger.debug("getJdsPersons size ===" + jdsli.size() );
			System.out.println("getJdsPersons size ===" + jdsli.size());
			
		} catch (SQLException e) {
			e.printStackTrace();
			// Null tells SynPerson the read failed, so it writes nothing.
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
	 * One statement serves every step, and jdssql always holds the latest text, so the catch
	 * prints the step that failed. Any operation other than "update" takes the insert path.
	 */
	public void updateJdsPerson(RisePersons rp, String operation){
		DBBeanBase jdsdb = new DBBeanBase("org", true);

		Connection jdsconn = null;
		Statement jdssta = null;
		String jdssql = "";
		try {
			
			// The connection is opened before the SQL is built, so jdssql is still empty if the
			// connection itself fails.
			jdsconn = jdsdb.getConn();
			jdssta = jdsconn.createStatement();

			if ("update".equals(operation)) {

				 // dome is always set to the literal 'rise', and null fields become SQL null
				 // through escapeSql.
				 jdssql = "update ro_person p  set p.enname = "+escapeSql(rp.employee_loginname)+","+
				 "p.cnname = "+escapeSql(rp.employee_name)+","+
		         "p.mobile = "+escapeSql(rp.employee_mobile)+","+
		         "p.indextype="+escapeSql(rp.tabindex)+","+
		         "p.dome ='rise' where p.personid="+escapeSql(rp.employee_guid);
				 jdssta.executeUpdate(jdssql);
				 logger.debug("update ro_person  sql ===" + jdssql);
				 System.out.println("update ro_person  sql ===" + jdssql );
				 
				 // Committed before the link step, so the person update survives if the link
				 // update fails and finally rolls back.
				 jdsconn.commit();
				 //先以update的方式执行一段，如果没有更新到记录才以insert的方式再执行一段。
				 
				 jdssql = "update ro_orgperson o set o.orgid=  "+escapeSql(rp.department_guid)+" where o.personid = "+escapeSql(rp.employee_guid);
				 logger.debug("update ro_orgperson  sql ===" + jdssql );
				 System.out.println("update ro_orgperson  sql ===" +jdssql );
				 
				 // The update count is 0 when the person has no link row yet, so one is inserted;
				 // otherwise the existing links now point at the new department.
				 if(jdssta.executeUpdate(jdssql) == 0){
					 // Positional insert in the table's column order, with the employee guid in
					 // first and third place.
					 jdssql = "insert into ro_orgperson  values("+escapeSql(rp.employee_guid)+","+escapeSql(rp.department_guid)+","+escapeSql(rp.employee_guid)+")";
					 jdssta.executeUpdate(jdssql);
					 logger.debug("insert into ro_orgperson  sql ===" + jdssql );
					 System.out.println("insert into ro_orgperson  sql ===" +jdssql );
				 }
				 jdsconn.commit();
					 
			} else {

				// uuid and personid both take the employee guid, and sex, marry and politicalstat
				// get the fixed values 0, 0 and 3.
				jdssql = "insert  into ro_person p (p.uuid,p.personid,p.cnname,p.enname,"
						+ " p.sex,p.marry,p.politicalstat,p.mobile,p.indextype) "
						+ " values ("
						+ escapeSql(rp.employee_guid)			+ ","
						+ escapeSql(rp.employee_guid)			+ ","
						+ escapeSql(rp.employee_name) 			+ "," 
						+ escapeSql(rp.employee_loginname) 	+ ","
						+ "0,0,3," 
						+ escapeSql(rp.employee_mobile) 		+ ","
						+ escapeSql(rp.tabindex) 				+ " )";
				
				jdssta.executeUpdate(jdssql);
				logger.debug("insert  into ro_person    sql ===" + jdssql );
				System.out.println("insert  into ro_person   sql ===" +jdssql );
				

				// The login name becomes the userid, and every new account gets the same fixed
				// password literal.
				jdssql = "insert  into ro_personaccount  p (p.uuid,p.personid,p.userid,p.password) "
						+ " values ("
						+ escapeSql(rp.employee_guid) + ","
						+ escapeSql(rp.employee_guid) + ","
						+ escapeSql(rp.employee_loginname) + ",'aaaaaa' )";

				jdssta.executeUpdate(jdssql);
				logger.debug("insert into ro_personaccount    sql ==="+jdssql);
				System.out.println("insert into ro_personaccount    sql ==="+jdssql);
				

				
				jdssql = "insert into ro_orgperson  values("+escapeSql(rp.employee_guid)+","+escapeSql(rp.department_guid)+","+escapeSql(rp.employee_guid)+")";
				jdssta.executeUpdate(jdssql);
				logger.debug("insert into ro_orgperson    sql ===" + jdssql );
				System.out.println("insert into ro_orgperson    sql ===" +jdssql );
				// This is the only commit on this path, so the three inserts land together or not
				// at all.
				jdsconn.commit();
			}

		} catch (SQLException e) {
			System.out.println(jdssql);
			e.printStackTrace();
		}finally{
			try {
				if (jdssta != null) jdssta.close();
				// After a normal run every path has committed, so this rollback finds nothing
				// pending.
				if (jdsconn != null) {
					// undoes what a failed insert left uncommitted (a new person without account or org)
					jdsconn.rollback();
					jdsconn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	//SQL字符串字面量（单引号转义）；null 为 SQL 的 null
	private static String escapeSql(String value){
		// Example: O'Neil is written as 'O''Neil'.
		return value == null ? "null" : "'" + value.replace("'", "''") + "'";
	}
	
	/**
	 * Runs one full employee sync; the arguments are ignored.
	 */
	public static void main(String[] args) {
		SynPersons sp = new SynPersons();
		sp.SynPerson();

	}
	/**
	 * Returns what the last SynPerson loaded, or null after a failed personid read.
	 */
	public List getJdsLi() {
		return jdsLi;
	}
	public List getRiseLi() {
		return riseLi;
	}
	/**
	 * SynPerson overwrites both lists on entry, so values set here do not feed a run.
	 */
	public void setJdsLi(List jdsLi) {
		this.jdsLi = jdsLi;
	}
	public void setRiseLi(List riseLi) {
		this.riseLi = riseLi;
	}

}
