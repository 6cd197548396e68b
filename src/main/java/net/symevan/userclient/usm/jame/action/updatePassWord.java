/*
 * Changes the current person's password. It loads the person's account row through
 * RoPersonaccountDAO on the "org" database connection, writes passWord and commits. It then sets
 * the password on the person object and passes the person ID and password to
 * WSUtil.synchronizationServerUpdatePassword.
 */
package net.symevan.userclient.usm.jame.action;

import java.sql.Connection;
import java.sql.SQLException;

import net.symevan.common.database.DBBeanBase;
import net.symevan.j2ee.dao.DAOException;
import net.symevan.j2ee.dao.DAOFactory;
import net.symevan.userclient.usm.dao.RoPersonaccountDAO;
import net.symevan.userclient.usm.ws.WSUtil;

public class updatePassWord extends JameBaseAction{
	private String userName;
	
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String execute() throws SQLException{
		init();
		// 没有该人员时不查帐号：按空的 personid 查会得到所有帐号
		if (person == null)
			return ERROR;
		DBBeanBase dbBeanBase = new DBBeanBase("org");
		Connection conn = dbBeanBase.getConn();
		RoPersonaccountDAO dao = new RoPersonaccountDAO();
		
		dao.setPersonid(getPersonId());
		DAOFactory factory = new DAOFactory(conn, dao);
		try {
			// Only the first account found for the person ID is changed.
			dao= (RoPersonaccountDAO)factory.find().get(0);
			dao.setPassword(passWord);
			dao.update();
			conn.commit();
		} catch (DAOException e) {
			e.printStackTrace();
			return ERROR;
		} finally {
			// The connection is closed on every path, including the ERROR return.
			conn.close();
		}
		// Reached only after the database commit succeeded, so a DAOException leaves the person
		// object unchanged and skips the WSUtil call.
		person.setPassword(passWord);
		WSUtil.synchronizationServerUpdatePassword(person.getID(), passWord);
		return SUCCESS;
	}
	
	//界面获取的密码值
	public String passWord;

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
