/*
 * Implements Runnable so the write can be handed to a thread. It opens its own connection on the
 * "org" pool, fills a RoLogDAO, inserts the row, commits, and closes the connection whatever
 * happens.
 */
package net.symevan.userclient.usm.ws;

import net.symevan.common.database.DBBeanBase;
import net.symevan.common.org.base.Org;
import net.symevan.common.org.base.Person;
import net.symevan.common.util.DateUtility;
import net.symevan.j2ee.util.UUID;
import net.symevan.userclient.usm.dao.RoLogDAO;

/**
 * Writes one login log row (ro_log) for a login through the web service, as
 * SwingLoginAction.saveLog2db does for the web login. The person may be null (unknown account).
 */
public class Save2DbControl implements Runnable {

	private Person person;
	private String message;
	private String body;
	private String ip;

	public Save2DbControl(Person person, String message, String body, String ip) {
		this.person = person;
		this.message = message;
		this.body = body;
		this.ip = ip;
	}

	public void run() {
		DBBeanBase dbbase = null;
		try {
			dbbase = new DBBeanBase("org");
			RoLogDAO roLogDAO = new RoLogDAO();
			roLogDAO.setUuid(new UUID().toString());
			// With no person, the person and org columns stay null, and only ip, time and message
			// are written.
			if (person != null) {
				roLogDAO.setPersonid(person.getID());
				roLogDAO.setPersonname(person.getName());
				// Only the first org is used. A person with no org makes get(0) throw, and the
				// catch below logs it, so no row is written.
				Org org = person.getOrgList().get(0);
				roLogDAO.setOrgname(org.getName() + "/" + org.getName());
			}
			roLogDAO.setIp(ip);
			roLogDAO.setLogintime(DateUtility.constructTimestamp(DateUtility.getCurrentTime()));
			// For example, message "ok" and body "<x/>" give "ok||<x/>"; a null part appears as
			// "null".
			roLogDAO.setMsg(message + "||" + body);
			roLogDAO.setConnection(dbbase.getConn());
			roLogDAO.create();
			dbbase.commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbbase != null) {
				dbbase.close();
			}
		}
	}
}
